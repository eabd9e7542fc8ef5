package com.zentalia.wiimu.common.utils;

import java.util.Locale;

/**
 * The region the phone is set to.
 */
public final class RegionUtil {

    private RegionUtil() {
    }

    public static boolean isJapan() {
        return "JP".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
