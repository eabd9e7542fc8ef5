package com.galsaza.action.log.printer;

import com.galsaza.action.log.AppLogger;

/**
 * The log printer the set-up pages write through: each line goes to the app's log
 * ({@link AppLogger}), which keeps it for a feedback.
 */
public final class WALog {

    private WALog() {
    }

    public static void e(String tag, String msg) {
        AppLogger.e(tag, msg);
    }
}
