package com.audiosdk.uart.tcp;

import android.util.Log;

/**
 * Where the UART pass-through TCP clients send their log lines: the listener the app sets, or
 * logcat while none is set.
 */
public final class CommandLoggerRegistry {

    private static volatile CommandLogListener listener;

    private CommandLoggerRegistry() {
    }

    public static void setListener(CommandLogListener l) {
        listener = l;
    }

    public static void log(String tag, String message) {
        CommandLogListener l = listener;
        if (l != null) {
            l.log(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
