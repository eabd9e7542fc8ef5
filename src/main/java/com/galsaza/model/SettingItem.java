package com.galsaza.model;

/**
 * One row of a type chooser: a header (type 0) or a choice (type 1) named by its string key.
 */
public class SettingItem {

    private String key = "";
    private int type = 0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
