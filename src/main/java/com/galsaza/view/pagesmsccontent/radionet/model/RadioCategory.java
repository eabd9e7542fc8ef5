package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * radio.net category names, as the API expects them in a "category" parameter.
 */
public class RadioCategory {
    public static final String GENRE = "_genre";
    public static final String TOPIC = "_topic";
    public static final String COUNTRY = "_country";
    public static final String CITY = "_city";
    public static final String LANGUAGE = "_language";
    public static final String PODCASTS = "_podcast";
}
