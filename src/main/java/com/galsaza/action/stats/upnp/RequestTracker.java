package com.galsaza.action.stats.upnp;

import com.galsaza.action.monitor.RequestMonitor;

/**
 * The play-queue actions' name for the speakers' UPnP request counts; they are kept by
 * RequestMonitor, with the transport and preset actions' requests.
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
