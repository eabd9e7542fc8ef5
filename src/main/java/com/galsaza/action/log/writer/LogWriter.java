package com.galsaza.action.log.writer;

import com.galsaza.action.log.AppLogger;

/**
 * Writes a line into the app's log (logcat, and the log file once AppLogger has been started), as
 * the media server browse callbacks record each reply.
 */
public final class LogWriter {

    private LogWriter() {
    }

    public static void write(String tag, String message) {
        AppLogger.info(tag, message);
    }
}
