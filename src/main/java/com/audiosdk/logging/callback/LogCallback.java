package com.audiosdk.logging.callback;

/** Receives the log lines of the music SDK modules, by level. */
public interface LogCallback {
    void d(String logTag, String message);

    void i(String logTag, String message);

    void w(String logTag, String message);

    void e(String logTag, String message);
}
