package com.zentalia.wiimu.common.utils;

/**
 * Text checks.
 */
public final class StringCheckUtils {

    private StringCheckUtils() {
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
