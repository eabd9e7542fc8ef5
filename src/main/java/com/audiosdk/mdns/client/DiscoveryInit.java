/*
 * Runs DiscoveryCore.init at once on the calling thread and reports the outcome to the callback
 * there.
 */
package com.audiosdk.mdns.client;

import android.content.Context;

import com.audiosdk.mdns.core.DiscoveryCore;

/** Prepares the mDNS discovery once per process; DiscoveryClient needs it before searching. */
public final class DiscoveryInit {

    public interface Callback {
        void onInitialized();

        void onFailed();
    }

    private DiscoveryInit() {
    }

    public static void init(Context context, Callback callback) {
        // A null context counts as failure; a null callback only skips the report.
        boolean ok = context != null && DiscoveryCore.init(context);
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onInitialized();
        } else {
            callback.onFailed();
        }
    }
}
