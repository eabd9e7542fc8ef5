package com.galsaza.utils;

/** Wi-Fi facts for the Bluetooth set-up pages. */
public class WifiStatusUtils {

    public static String getCurrentSsid() { return WifiUtils.getSsid(); }

    public static boolean isLocationEnabled() { return AppState.isLocationOn(); }

    public static boolean hasLocationPermission() { return AppState.hasLocationPermission(); }
}
