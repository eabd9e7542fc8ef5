package com.assist;

import com.galsaza.action.log.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows a speaker from the moment UPnP finds it until its device info has been read: the time it
 * took is logged when tracking stops. ping tells whether a speaker still answers at its address.
 */
public final class CompletionCounter {

    private static final String TAG = "UPnP";
    private static final int PING_TIMEOUT_MS = 1500;
    private static final int HTTP_PORT = 80;

    private static final ConcurrentHashMap<String, Long> START_TIMES = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> ADDRESSES = new ConcurrentHashMap<>();

    private CompletionCounter() {
    }

    /** Starts the clock for uuid; a second start keeps the first time. */
    public static void startTracking(String ip, String uuid) {
        if (uuid == null) {
            return;
        }
        START_TIMES.putIfAbsent(uuid, System.currentTimeMillis());
        if (ip != null) {
            ADDRESSES.put(uuid, ip);
        }
    }

    /** Stops the clock for uuid and logs how long the device took; nothing when not tracked. */
    public static void stopTracking(String uuid) {
        if (uuid == null) {
            return;
        }
        Long start = START_TIMES.remove(uuid);
        String ip = ADDRESSES.remove(uuid);
        if (start != null) {
            AppLogger.i(TAG, "CompletionCounter: " + uuid + " (" + ip + ") ready after "
                    + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /** True when the speaker at ip accepts a connection on its web port or answers an echo. */
    public static boolean ping(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, HTTP_PORT), PING_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            try {
                return InetAddress.getByName(ip).isReachable(PING_TIMEOUT_MS);
            } catch (IOException ignored) {
                return false;
            }
        }
    }
}
