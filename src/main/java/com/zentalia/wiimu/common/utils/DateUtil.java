package com.zentalia.wiimu.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the activity banners.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** The date the text gives in that pattern, or null when it doesn't match. */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }
}
