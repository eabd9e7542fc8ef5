/*
 * Sends each log line to the LogCallback set last, or to android.util.Log while none is set. Only
 * d, i and e choose a target; debug and print forward to d, log and info to i, error and logError
 * to e, so a level's routing is changed in its base method alone.
 */
package com.zentalia.lpmdpkit.utils;

import android.util.Log;

import com.audiosdk.logging.callback.LogCallback;

/**
 * Log lines of the music-service modules. The app hands in a LogCallback (WAApplication routes it
 * to its own log); until then lines go to android.util.Log.
 */
public class LogUtils {
    /**
     * Volatile, so a callback set on one thread is seen by logging threads without a lock.
     */
    private static volatile LogCallback logCallback;

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void d(String tag, String message) {
        // Read once into a local, so a setLogCallback(null) on another thread between the check
        // and the call cannot lead to a NullPointerException.
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.d(tag, message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.i(tag, message);
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.e(tag, message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void print(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        i(tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }
}
