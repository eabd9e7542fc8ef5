package com.audiosdk.mdns.core;

import android.content.Context;
import android.net.nsd.NsdManager;

/**
 * Shared state of the mDNS discovery: the system NSD service, found once by DiscoveryInit.
 */
public final class DiscoveryCore {

    /** Receives the discovery's log lines. */
    public interface Listener {
        void onLog(String tag, String msg);
    }

    public static final String TAG = "MDNS";

    private static volatile NsdManager nsdManager;

    private DiscoveryCore() {
    }

    /** Finds the system NSD service; false when the platform has none. */
    public static synchronized boolean init(Context context) {
        if (nsdManager != null) {
            return true;
        }
        try {
            nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
        } catch (RuntimeException e) {
            nsdManager = null;
        }
        return nsdManager != null;
    }

    /** The NSD service, or null before a successful init. */
    public static NsdManager getNsdManager() {
        return nsdManager;
    }
}
