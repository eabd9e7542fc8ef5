package com.zentalia.wiimu.common.utils;

import android.content.res.Resources;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and durations of the music pages and the log files. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Now in pattern, for example "20240501083012" for "yyyyMMddHHmmss". */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** text read with pattern; null when it does not match. */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A release date given in seconds since 1970, written in the resources' language. */
    public static String formatDate(long epochSeconds, Resources resources) {
        Locale locale = resources != null ? resources.getConfiguration().getLocales().get(0) : Locale.getDefault();
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(epochSeconds * 1000L));
    }

    /** A duration in seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%d:%02d", m, sec);
    }

    public static int dayOf(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /** 1 for January. */
    public static int monthOf(Date date) {
        return date == null ? 0 : field(date, Calendar.MONTH) + 1;
    }

    public static int yearOf(Date date) {
        return field(date, Calendar.YEAR);
    }

    private static int field(Date date, int field) {
        if (date == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }
}
