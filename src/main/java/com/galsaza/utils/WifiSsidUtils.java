package com.galsaza.utils;

/** SSIDs for the set-up pages. */
public class WifiSsidUtils {

    public static String getCurrentSsid() { return WifiUtils.getSsid(); }

    /** The SSID without Android's quotes, decoded when a speaker reported it in hex. */
    public static String formatSsid(String ssid) { return SsidUtils.normalizeSsid(ssid); }
}
