package com.audiosdk.uart.tcp;

/** Receives the log lines of the UART pass-through TCP clients. */
public interface CommandLogListener {
    void log(String tag, String message);
}
