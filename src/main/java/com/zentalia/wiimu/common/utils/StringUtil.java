package com.zentalia.wiimu.common.utils;

/**
 * Text checks of the activity banners.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
