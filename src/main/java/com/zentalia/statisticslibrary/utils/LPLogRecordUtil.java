package com.zentalia.statisticslibrary.utils;

import android.util.Log;

import com.zentalia.statisticslibrary.model.LPPrintLogListener;

/**
 * Log lines of the statistics library. The app's LPPrintLogListener gets them when set (see
 * StatisticManager.init); otherwise they go to android.util.Log.
 */
public class LPLogRecordUtil {
    private static final String TAG = "LPStatistics";
    private static volatile LPPrintLogListener listener;

    public static void setListener(LPPrintLogListener printLogListener) {
        listener = printLogListener;
    }

    public static void d(String message) {
        LPPrintLogListener l = listener;
        if (l != null) {
            l.d(TAG, message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String message) {
        LPPrintLogListener l = listener;
        if (l != null) {
            l.i(TAG, message);
        } else {
            Log.i(TAG, String.valueOf(message));
        }
    }
}
