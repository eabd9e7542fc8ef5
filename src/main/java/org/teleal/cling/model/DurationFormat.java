package org.teleal.cling.model;

/**
 * Time values of UPnP AV: a duration or position as H+:MM:SS[.F+] (CurrentTrackDuration,
 * RelTime).
 */
public final class DurationFormat {

    private DurationFormat() {
    }

    /** Seconds as H:MM:SS. */
    public static String i(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** The seconds of an H:MM:SS text; 0 when it is empty, NOT_IMPLEMENTED or cannot be read. */
    public static long c(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            long hours = Long.parseLong(parts[0].trim());
            long minutes = Long.parseLong(parts[1].trim());
            String secs = parts[2].trim();
            int dot = secs.indexOf('.');
            long seconds = Long.parseLong(dot >= 0 ? secs.substring(0, dot) : secs);
            return hours * 3600 + minutes * 60 + seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
