package com.galsaza.action.monitor;

import com.galsaza.action.log.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the UPnP requests sent to each speaker (keyed by DeviceUid): how many are under way,
 * how many ended well and how many failed. A failure is written to the app's log with the
 * speaker's counts, so a log of a speaker that stops answering shows it.
 */
public class RequestMonitor {

    public static final RequestMonitor instance = new RequestMonitor();

    private static final class Counts {
        int pending;
        int succeeded;
        int failed;
    }

    private final Map<String, Counts> counts = new HashMap<>();

    private Counts of(String uid) {
        String key = uid == null ? "" : uid;
        Counts c = counts.get(key);
        if (c == null) {
            c = new Counts();
            counts.put(key, c);
        }
        return c;
    }

    /** A request to the speaker has been sent; onRequestFinish follows once for it. */
    public synchronized void onRequestStart(String uid) {
        of(uid).pending++;
    }

    /** A request to the speaker has ended, well or not. */
    public synchronized void onRequestFinish(boolean success, String uid) {
        Counts c = of(uid);
        if (c.pending > 0) {
            c.pending--;
        }
        if (success) {
            c.succeeded++;
        } else {
            c.failed++;
            AppLogger.appLog.log("UPnP", "request failed on " + uid + ": " + c.failed + " failed, "
                    + c.succeeded + " succeeded, " + c.pending + " under way");
        }
    }
}
