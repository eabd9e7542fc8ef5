package com.galsaza.model.newiheartradio;

/**
 * One row of the iHeartRadio settings: a section title (type 0) or an entry (type 1) with the
 * value shown at its right.
 */
public class IHeartSettingItem {
    public String title;
    public int type;
    public String value;

    public IHeartSettingItem(String title, int type, String value) {
        this.title = title;
        this.type = type;
        this.value = value;
    }
}
