package com.zentalia.wiimu.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar times as text.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss" in the calendar's own time zone; null for a null calendar. */
    public static String format(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
