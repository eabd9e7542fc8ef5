package com.galsaza.utils;

import android.net.wifi.WifiInfo;

/** The phone's Wi-Fi snapshot that the repair reports carry (the connection and its SSID). */
public class WifiResultsUtil {

    /** The current Wi-Fi connection, or null when Wi-Fi is unavailable. */
    public static WifiInfo getConnectionInfo() {
        return WifiUtils.getConnectionInfo();
    }

    /** The SSID the phone is connected to, without quotes; "" when none. */
    public static String getWiFiSSID() {
        return WifiUtils.getSsid();
    }
}
