package com.zentalia.statisticslibrary.model;

/**
 * Where the statistics library's log lines go; the app routes them to its own log.
 */
public interface LPPrintLogListener {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
