package com.galsaza.utils;

import android.text.TextUtils;

/**
 * Firmware release checks. A device's release is its build date as yyyyMMdd digits
 * ("20201028"); leading and trailing non-digits are ignored.
 */
public class VersionUtils {

    /** True when release is at least minRelease; an unreadable release is never new enough. */
    public static boolean checkRelease(String release, String minRelease) {
        long current = releaseNumber(release);
        long min = releaseNumber(minRelease);
        return current >= 0 && min >= 0 && current >= min;
    }

    private static long releaseNumber(String release) {
        if (TextUtils.isEmpty(release)) {
            return -1;
        }
        String digits = release.trim().replaceAll("[^0-9]", "");
        if (digits.isEmpty() || digits.length() > 18) {
            return -1;
        }
        return Long.parseLong(digits);
    }
}
