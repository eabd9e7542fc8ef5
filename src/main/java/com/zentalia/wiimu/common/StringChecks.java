package com.zentalia.wiimu.common;

/**
 * Text checks of the activity banners.
 */
public final class StringChecks {

    private StringChecks() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
