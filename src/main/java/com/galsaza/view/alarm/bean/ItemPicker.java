package com.galsaza.view.alarm.bean;

/**
 * One entry of a picker wheel: the text it shows (an hour, a minute, AM or PM).
 */
public class ItemPicker {

    private final String showContent;

    public ItemPicker(String showContent) {
        this.showContent = showContent;
    }

    public String getShowContent() {
        return showContent;
    }
}
