package com.galsaza.view.alarm.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and time zones as the app shows them and sends them to speakers: log time stamps, alarm
 * times, support-ticket times (given in UTC, shown in the phone's zone) and the phone's zone
 * offsets in hours.
 */
public final class DateFormatter {

    private static final String LOG_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatter() {
    }

    /** A log time stamp, for example "2024-05-01 08:30:12.345". */
    public static String formatTime(Date date) {
        return new SimpleDateFormat(LOG_PATTERN, Locale.US).format(date == null ? new Date() : date);
    }

    /** A date and time, for example "2024-05-01 08:30:00". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(date == null ? new Date() : date);
    }

    /**
     * A UTC time text in pattern, shown in the phone's zone as "yyyy-MM-dd HH:mm"; the text as it
     * is when it does not match the pattern.
     */
    public static String formatDate(String utcText, String pattern) {
        if (utcText == null || pattern == null) {
            return utcText == null ? "" : utcText;
        }
        SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = in.parse(utcText);
            return new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return utcText;
        }
    }

    public static String parseDate(String utcText, String pattern) {
        return formatDate(utcText, pattern);
    }

    /** The phone's standard offset from UTC in hours, for example 8.0 or -4.5. */
    public static float getTimezoneOffset() {
        return TimeZone.getDefault().getRawOffset() / 3600000f;
    }

    /** The daylight-saving shift in effect now, in hours; 0 when none. */
    public static float getDstOffset() {
        TimeZone zone = TimeZone.getDefault();
        return zone.inDaylightTime(new Date()) ? zone.getDSTSavings() / 3600000f : 0f;
    }

    /** The standard offset in hours, with the daylight-saving shift now in effect added when withDst. */
    public static float getOffsetWithDst(boolean withDst) {
        return withDst ? getTimezoneOffset() + getDstOffset() : getTimezoneOffset();
    }
}
