package com.lib.ui.config;

/** The kind under which the Amazon Music search page keeps its history entries. */
public final class SearchConstants {
    public static final String SEARCH_TYPE = "amazon_music_search";

    private SearchConstants() {
    }
}
