package com.zentalia.wiimu.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * State of the phone's network, as the device discovery needs it: whether there is one, its kind
 * and its name (the Wi-Fi SSID), and the interfaces that can multicast.
 */
public final class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_ETHERNET,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private NetworkUtils() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.findApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network is connected. */
    public static boolean e() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The SSID of the connected Wi-Fi; for other networks the network's type name. Contains
     * "unknown" when no name can be had (no network, or the SSID is hidden from the app).
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkName() {
        NetworkType type = getNetworkType();
        if (type == NetworkType.NETWORK_WIFI) {
            WifiManager wm = (WifiManager) AppUtils.findApplication().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            return ssid == null ? "<unknown ssid>" : ssid;
        }
        if (type == NetworkType.NETWORK_NO || type == NetworkType.NETWORK_UNKNOWN) {
            return "unknown";
        }
        return type.name();
    }

    /** The interfaces that are up, not loopback and support multicast. */
    public static List<NetworkInterface> getNetworkInterfaces() throws SocketException {
        List<NetworkInterface> result = new ArrayList<>();
        Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
        if (all == null) {
            return result;
        }
        for (NetworkInterface ni : Collections.list(all)) {
            if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast()) {
                result.add(ni);
            }
        }
        return result;
    }
}
