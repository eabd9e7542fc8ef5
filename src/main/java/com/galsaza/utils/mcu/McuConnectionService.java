package com.galsaza.utils.mcu;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The UART pass-through connection of each device (MCUUartDispatchThread), by device id: start
 * one, stop one, or replace one whose connection broke.
 */
public class McuConnectionService {

    private static final Map<String, MCUUartDispatchThread> THREADS = new ConcurrentHashMap<>();

    /** Starts the device's connection unless one is already running. */
    public static synchronized MCUUartDispatchThread start(String deviceId, String host, int port) {
        MCUUartDispatchThread thread = THREADS.get(deviceId);
        if (thread != null && thread.isAlive()) {
            return thread;
        }
        thread = new MCUUartDispatchThread(deviceId, host, port);
        THREADS.put(deviceId, thread);
        thread.start();
        return thread;
    }

    /** Stops the device's connection, if any. */
    public static synchronized void stop(String deviceId) {
        MCUUartDispatchThread thread = THREADS.remove(deviceId);
        if (thread != null) {
            thread.stopReader();
        }
    }

    /** Replaces the device's connection with a fresh one to host:port. */
    public static synchronized void reconnect(String deviceId, String host, int port) {
        stop(deviceId);
        start(deviceId, host, port);
    }
}
