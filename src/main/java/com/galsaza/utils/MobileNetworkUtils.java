package com.galsaza.utils;

import android.util.Log;

/** The phone's mobile data, for the direct-link flow when Wi-Fi is off. */
public class MobileNetworkUtils {

    public static boolean isMobileDataEnabled() { return WifiUtils.isMobileDataEnabled(); }

    public static boolean isMobileConnected() { return WifiUtils.isMobileNetworkConnected(); }

    /** Logs the mobile data switch and connection; true when mobile data is on and connected. */
    public static boolean checkMobileNetwork() {
        boolean enabled = isMobileDataEnabled();
        boolean connected = isMobileConnected();
        Log.i("DIRECT-LINK", "mobile data enabled=" + enabled + ", connected=" + connected);
        return enabled && connected;
    }
}
