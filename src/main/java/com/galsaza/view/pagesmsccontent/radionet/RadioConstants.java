package com.galsaza.view.pagesmsccontent.radionet;

import com.galsaza.view.pagesmsccontent.radionet.model.RadioCategory;

/**
 * Fixed values of the radio.net pages.
 */
public class RadioConstants {
    /** The "location" category: its first tab lists cities, its second countries. */
    public static final String LOCATION_CATEGORY = RadioCategory.CITY;
    public static final String COUNTRY_CATEGORY = RadioCategory.COUNTRY;
    /**
     * The one country whose by-country list is kept under another code: the United Kingdom is
     * "GB" in ISO but "UK" in radio.net's lists.
     */
    public static final String ALIASED_COUNTRY_CODE = "GB";
    public static final String COUNTRY_CODE_FOR_ALIAS = "UK";
}
