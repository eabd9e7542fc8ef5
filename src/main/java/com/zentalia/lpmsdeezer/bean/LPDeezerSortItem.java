package com.zentalia.lpmsdeezer.bean;

/**
 * One way to sort a Deezer list: the value sent in the list's url ("-added", "title", ...) and
 * the name shown for it.
 */
public class LPDeezerSortItem {
    private final String value;
    private final String name;

    public LPDeezerSortItem(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
