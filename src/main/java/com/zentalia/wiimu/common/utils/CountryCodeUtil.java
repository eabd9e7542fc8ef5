package com.zentalia.wiimu.common.utils;

import java.util.Locale;

/**
 * The country the phone is set to.
 */
public final class CountryCodeUtil {

    private CountryCodeUtil() {
    }

    /** The ISO country code of the phone's locale ("US", "DE", ...); "" when it has none. */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }
}
