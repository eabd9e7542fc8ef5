package com.zentalia.wiimu.common.utils;

import android.os.Build;

/**
 * The phone's part of the user agent the app's UPnP requests carry: its maker and model in
 * brackets, such as "(Google; Pixel 7)".
 */
public final class DetailCallback {
    private DetailCallback() {
    }

    public static String getDetail() {
        return "(" + clean(Build.MANUFACTURER) + "; " + clean(Build.MODEL) + ")";
    }

    private static String clean(String value) {
        return value == null ? "" : value.replaceAll("[\\r\\n()]", " ").trim();
    }
}
