package com.zentalia.bean;

/**
 * Which entries a music-service "more" popup offers; each field holds the visibility (a View
 * constant) of its entry.
 */
public class PopOptionsBean {
    public int LPMS_ADD_TO_MUZO_PLAYLIST;
    public int LPMS_PRESET;
}
