package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * How a radio.net list is ordered or filtered; sent as the "sorttype" of a list request.
 */
public class RadioListType {
    public static final String DEFAULT = "";
    public static final String MOST_HEARD = "rank";
    public static final String A_Z = "name";
    public static final String A_TO_Z = A_Z;
    public static final String BY_COUNTRY = "country";
    /** Lists of a station family. */
    public static final String STATIONS = "stations";
    public static final String PODCASTS = "podcasts";
}
