package com.zentalia.wiimu.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers read from media-server text.
 */
public final class NumberUtils {
    private static final Pattern YEAR = Pattern.compile("(\\d{4})");

    private NumberUtils() {
    }

    /** The year of a date text ("2019-05-03", "2019"); 0 when it has none. */
    public static int parseYear(String date) {
        if (date == null) {
            return 0;
        }
        Matcher matcher = YEAR.matcher(date);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
