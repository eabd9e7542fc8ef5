package com.zentalia.lpmstuneinui;

/**
 * The kind of TuneIn page FragTuneInIndex shows.
 */
public enum PageType {
    HOME,
    BROWSE,
    FAVORITE,
    SETTING,
    CUSTOM
}
