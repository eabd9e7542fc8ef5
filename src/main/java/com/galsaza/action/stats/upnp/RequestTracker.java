package com.galsaza.action.stats.upnp;

import com.galsaza.action.monitor.RequestMonitor;

/**
 * The play queue actions' form of RequestMonitor: the same per-device counts, reached through
 * static methods.
 */
public final class RequestTracker {

    private RequestTracker() {
    }

    public static void onRequestStart(String uid) {
        RequestMonitor.instance.onRequestStart(uid);
    }

    public static void onRequestEnd(boolean success, String uid) {
        RequestMonitor.instance.onRequestFinish(success, uid);
    }
}
