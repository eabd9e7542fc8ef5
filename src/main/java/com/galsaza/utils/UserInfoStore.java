package com.galsaza.utils;

/**
 * Checks on what a speaker reports about itself.
 */
public class UserInfoStore {

    /**
     * Whether the firmware release (a date such as "20201028", maybe with more after it) is the
     * given one or later. Only the leading digits count; a release without them is not.
     */
    public static boolean isVersionAtLeast(String release, String minimum) {
        long have = leadingNumber(release);
        long want = leadingNumber(minimum);
        return have >= 0 && want >= 0 && have >= want;
    }

    private static long leadingNumber(String text) {
        if (text == null) return -1;
        String s = text.trim();
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) end++;
        if (end == 0) return -1;
        return Long.parseLong(s.substring(0, end));
    }
}
