package com.zentalia.linkplayamazonmusicsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times in the form Amazon Music's API takes them.
 */
public class TimeUtils {

    /** The current wall-clock time in ISO 8601 UTC, e.g. "2018-11-01T08:39:00.000Z". */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
