package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * What a radio.net entry is. The values are the API's "type" words in lower case; callers test
 * with {@code dataType.contains(...)}, so "podcast" also matches "podcasts".
 */
public class RadioDataType {
    public static final String STATION = "station";
    public static final String PODCAST = "podcast";
    /** The same word: a podcast list holds podcasts, and an episode names its podcast. */
    public static final String PODCASTS = PODCAST;
    public static final String EPISODES = "episode";
    /** A category value (genre, city, country, ...), opened as a list of stations. */
    public static final String SECTION = "section";
}
