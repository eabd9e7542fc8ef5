package com.galsaza.action.monitor;

import com.galsaza.action.log.AppLogger;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the UPnP actions sent to each device (keyed by DeviceUid, its IP): how many are under
 * way, how many succeeded and failed, how many failed in a row, and how long the last one took.
 * The action classes call onRequestStart before submitting an action and onRequestFinish from its
 * success or failure; a run of failures is logged, since it usually means the device has gone.
 */
public class RequestMonitor {

    public static final RequestMonitor instance = new RequestMonitor();

    /** Failures in a row after which each further failure is logged as a warning. */
    static final int FAILURE_RUN = 3;

    private final Map<String, Stats> stats = new ConcurrentHashMap<>();

    static final class Stats {
        public int pending;
        public int succeeded;
        public int failed;
        public int failedInRow;
        public long lastDurationMillis;
        final ArrayDeque<Long> startTimes = new ArrayDeque<>();
    }

    private Stats statsOf(String uid) {
        return stats.computeIfAbsent(uid == null ? "" : uid, k -> new Stats());
    }

    public void onRequestStart(String uid) {
        Stats s = statsOf(uid);
        synchronized (s) {
            s.pending++;
            s.startTimes.addLast(System.currentTimeMillis());
        }
    }

    public void onRequestFinish(boolean success, String uid) {
        Stats s = statsOf(uid);
        int inRow;
        synchronized (s) {
            if (s.pending > 0) {
                s.pending--;
            }
            Long start = s.startTimes.pollFirst();
            if (start != null) {
                s.lastDurationMillis = System.currentTimeMillis() - start;
            }
            if (success) {
                s.succeeded++;
                s.failedInRow = 0;
            } else {
                s.failed++;
                s.failedInRow++;
            }
            inRow = s.failedInRow;
        }
        if (inRow >= FAILURE_RUN) {
            AppLogger.warn("UPnP", "RequestMonitor: " + inRow + " requests in a row failed for " + uid
                    + " (" + s.succeeded + " ok, " + s.failed + " failed, " + s.pending + " under way, last "
                    + s.lastDurationMillis + " ms)");
        }
    }
}
