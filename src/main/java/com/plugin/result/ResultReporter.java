package com.plugin.result;

import com.galsaza.action.log.AppLogger;

import java.util.ArrayDeque;

/**
 * Keeps the activity results the main screen receives (as JSON lines) in the log and in a short
 * history, newest last, for the debug log sent with feedback.
 */
public final class ResultReporter {

    private static final int MAX_ENTRIES = 50;
    private static final ResultReporter INSTANCE = new ResultReporter();

    private final ArrayDeque<String> history = new ArrayDeque<>();

    private ResultReporter() {
    }

    public static ResultReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String resultJson) {
        AppLogger.i("UI", "ActivityResult: " + resultJson);
        history.addLast(resultJson);
        while (history.size() > MAX_ENTRIES) {
            history.removeFirst();
        }
    }
}
