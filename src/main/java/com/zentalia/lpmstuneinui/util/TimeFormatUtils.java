package com.zentalia.lpmstuneinui.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the pages show them: a clock time "H:M" as "HH:MM" (the silent-upgrade window), the
 * window a speaker reports, a TuneIn show's start and a length in seconds.
 */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    /** "2:0" or "02:00:00" as "02:00"; text that is no clock time comes back trimmed. */
    public static String format(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return time.trim();
        }
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            return String.format(Locale.US, "%02d:%02d", h, m);
        } catch (NumberFormatException e) {
            return time.trim();
        }
    }

    /** The silent-upgrade window ("silenceOTATime", e.g. "02:00-05:00") of a speaker's JSON reply, or "". */
    public static String extractTime(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString("silenceOTATime", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** A TuneIn start time ("2024-05-01T14:00:00", zone optional) as local "yyyy-MM-dd HH:mm"; other text as it is. */
    public static String formatStartTime(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String p : patterns) {
            SimpleDateFormat in = new SimpleDateFormat(p, Locale.US);
            if (p.endsWith("'Z'")) {
                in.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            }
            try {
                Date d = in.parse(startTime);
                if (d != null) {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
                }
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return startTime;
    }

    /** A length in seconds ("3725") as "1:02:05", under an hour as "02:05"; "" for no number. */
    public static String formatDuration(String seconds) {
        long s;
        try {
            s = Long.parseLong(seconds == null ? "" : seconds.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (s < 0) {
            s = 0;
        }
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
