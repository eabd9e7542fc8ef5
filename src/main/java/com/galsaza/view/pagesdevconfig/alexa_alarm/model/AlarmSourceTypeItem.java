package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

/**
 * A music service an Alexa alarm can play from: its name and type (1 Spotify, 2 iHeartRadio).
 */
public class AlarmSourceTypeItem {
    private String name = "";
    private int sourceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
