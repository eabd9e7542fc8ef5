package com.zentalia.statisticslibrary.utils;

/**
 * Event types the statistics library reports by itself.
 */
public final class ReportActionType {
    public static final String OPEN_APP = "openApp";
    public static final String FOREGROUND_APP = "foregroundApp";
    public static final String BACKGROUND_APP = "backgroundApp";
    public static final String MUSIC_SERVICE = "musicService";

    private ReportActionType() {
    }
}
