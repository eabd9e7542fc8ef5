package com.ble.core.util;

import android.util.Log;

/**
 * Log lines of the BLE layer.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
