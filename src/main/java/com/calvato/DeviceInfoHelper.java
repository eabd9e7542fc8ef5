package com.calvato;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

/**
 * Wi-Fi facts that the setup screens need: the phone's saved network for an ssid, the security
 * of a network seen in a scan, and whether the phone is on Wi-Fi.
 * <p>
 * Security values are those of Android's Settings: SECURITY_NONE 0, SECURITY_WEP 1,
 * SECURITY_PSK 2, SECURITY_EAP 3.
 */
public class DeviceInfoHelper {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /** The ssid without the quotes Android puts around it. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The phone's saved network of that ssid, or null. */
    @SuppressWarnings("deprecation")
    public static WifiConfiguration findWifiConfiguration(Context context, String ssid) {
        if (context == null || TextUtils.isEmpty(ssid)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> configs;
        try {
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return null;
        }
        if (configs == null) {
            return null;
        }
        String target = formatSsid(ssid);
        for (WifiConfiguration config : configs) {
            if (config != null && TextUtils.equals(formatSsid(config.SSID), target)) {
                return config;
            }
        }
        return null;
    }

    public static WifiConfiguration findConfiguration(Context context, String ssid) {
        return findWifiConfiguration(context, ssid);
    }

    public static WifiConfiguration getConfiguredNetwork(Context context, String ssid) {
        return findWifiConfiguration(context, ssid);
    }

    public static WifiConfiguration getWifiConfiguration(Context context, String ssid) {
        return findWifiConfiguration(context, ssid);
    }

    /** The security of a scanned network, read from its capabilities. */
    public static int getSecurity(ScanResult result) {
        if (result == null || result.capabilities == null) {
            return SECURITY_NONE;
        }
        String caps = result.capabilities;
        if (caps.contains("WEP")) {
            return SECURITY_WEP;
        }
        if (caps.contains("EAP")) {
            return SECURITY_EAP;
        }
        if (caps.contains("PSK") || caps.contains("SAE")) {
            return SECURITY_PSK;
        }
        return SECURITY_NONE;
    }

    public static int getSecurityType(ScanResult result) {
        return getSecurity(result);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The phone and its Wi-Fi state in one line, for logs. */
    public static String getInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + "), wifi connected: " + isWifiConnected(context);
    }
}
