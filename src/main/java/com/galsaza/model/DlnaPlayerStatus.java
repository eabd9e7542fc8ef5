package com.galsaza.model;

import java.util.Locale;

/** The play views' time texts: positions and lengths in seconds, as "m:ss" or "h:mm:ss". */
public class DlnaPlayerStatus {

    /**
     * Seconds of a time text such as "1:02:03", "02:03" or "123"; fractions are dropped and
     * text that is no time gives 0.
     */
    public static long fromTimeString(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        int dot = t.indexOf('.');
        if (dot >= 0) {
            t = t.substring(0, dot);
        }
        if (t.isEmpty()) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : t.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /** The position text: "m:ss", or "h:mm:ss" from one hour on; negative values show as 0:00. */
    public static String getTimeTick(long seconds) {
        return format(seconds);
    }

    /** The length text, in the same form as {@link #getTimeTick}. */
    public static String getTimeTotal(long seconds) {
        return format(seconds);
    }

    private static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
