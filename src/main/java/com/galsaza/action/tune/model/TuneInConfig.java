package com.galsaza.action.tune.model;

/**
 * Where the TuneIn (RadioTime OPML) directory pages start: the root of the browse tree and the
 * search, to which the pages add the query and the partner id. Settings, so that tests point them
 * at a local fake.
 */
public class TuneInConfig {

    /** The app's TuneIn partner id; the key itself is not part of the sources. */
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    public static String BASE_URL = "https://opml.radiotime.com/";

    /** The top of the directory (local radio, music, talk, sports, by location, by language...). */
    public static String rootUrl = BASE_URL + "Browse.ashx?render=json&partnerId=" + PARTNER_ID;

    /** Followed by the query, then "&partnerId=" and the partner id. */
    public static String SEARCH_URL = BASE_URL + "Search.ashx?render=json&query=";
}
