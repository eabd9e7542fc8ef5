package com.galsaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.skin.SkinUtils;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi and network state. A speaker that is not yet set up opens its own access
 * point and hands out addresses in 10.10.10.x with itself (10.10.10.254) as gateway; the phone is
 * "on the device AP" while its Wi-Fi gateway is that address.
 */
public class WifiUtils {

    /** Gateway of a speaker's own access point, as DhcpInfo stores it (little-endian). */
    static final int DEVICE_AP_GATEWAY = (254 << 24) | (10 << 16) | (10 << 8) | 10;
    static final String UNKNOWN_SSID = "<unknown ssid>";

    /** Set while a setup flow must not treat the phone being on the device AP as done. */
    public static volatile boolean connectionCheckDisabled = false;

    private static Context context() {
        return WAApplication.instance.getApplicationContext();
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // ==================== Wi-Fi ====================

    /** The current Wi-Fi connection, or null when Wi-Fi is unavailable. */
    public static WifiInfo getConnectionInfo() {
        WifiManager wm = getWifiManager();
        return wm != null ? wm.getConnectionInfo() : null;
    }

    public static WifiInfo getWifiInfo() { return getConnectionInfo(); }

    public static boolean isWifiEnabled() {
        WifiManager wm = getWifiManager();
        return wm != null && wm.isWifiEnabled();
    }

    /** True while the phone is connected over Wi-Fi. */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = connectivity();
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() { return isWifiConnected(); }
    public static boolean isWifiReady() { return isWifiConnected(); }
    public static boolean isNetworkReady() { return isWifiConnected(); }
    public static boolean isConnectedToRouter() { return isWifiConnected() && !isConnectedToDeviceAp(); }
    public static boolean isWifiDisconnected() { return !isWifiConnected(); }
    public static boolean isWifiUnavailable() { return !isWifiEnabled() || !isWifiConnected(); }

    /** True while any network (Wi-Fi or mobile) is connected. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = connectivity();
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInternetConnected() { return isNetworkAvailable(); }
    public static boolean isInternetAvailable() { return isNetworkAvailable(); }

    public static boolean isMobileNetworkConnected() {
        ConnectivityManager cm = connectivity();
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetworkAvailable() { return isMobileNetworkConnected(); }
    public static boolean isMobileDataConnected() { return isMobileNetworkConnected(); }

    /** The user's mobile data switch. */
    public static boolean isMobileDataEnabled() {
        return Settings.Global.getInt(context().getContentResolver(), "mobile_data", 0) == 1;
    }

    /** True while the phone's own hotspot is on. */
    public static boolean isApMode() {
        WifiManager wm = getWifiManager();
        if (wm == null) {
            return false;
        }
        try {
            Method m = wm.getClass().getMethod("isWifiApEnabled");
            return Boolean.TRUE.equals(m.invoke(wm));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHotspotEnabled() { return isApMode(); }

    // ==================== the speaker's access point ====================

    /** True while the phone is on a speaker's own access point. */
    public static boolean isConnectedToDeviceAp() {
        if (!isWifiConnected()) {
            return false;
        }
        WifiManager wm = getWifiManager();
        DhcpInfo dhcp = wm != null ? wm.getDhcpInfo() : null;
        return dhcp != null && dhcp.gateway == DEVICE_AP_GATEWAY;
    }

    public static boolean isDeviceApConnected() { return isConnectedToDeviceAp(); }
    public static boolean isSpeakerApConnected() { return isConnectedToDeviceAp(); }
    public static boolean isConnectedToDeviceHotspot() { return isConnectedToDeviceAp(); }
    public static boolean isHotspotConnected() { return isConnectedToDeviceAp(); }
    public static boolean isConnectedToDevice() { return isConnectedToDeviceAp(); }
    public static boolean isDeviceReachable() { return isConnectedToDeviceAp(); }
    public static boolean isDirectConnected() { return isConnectedToDeviceAp(); }
    public static boolean isDirectLinkConnected() { return isConnectedToDeviceAp(); }
    public static boolean isDirectLink() { return isConnectedToDeviceAp(); }
    public static boolean isSpeakerNetwork() { return isConnectedToDeviceAp(); }
    public static boolean isWiimuWifi() { return isConnectedToDeviceAp(); }

    /** After a set-up the phone must leave the speaker's AP for the home network. */
    public static boolean shouldSwitchNetwork() { return isConnectedToDeviceAp(); }
    public static boolean needsNetworkSwitch() { return shouldSwitchNetwork(); }
    public static boolean needSwitchNetwork() { return shouldSwitchNetwork(); }

    public static boolean isConnectionCheckDisabled() { return connectionCheckDisabled; }

    /** The LAN IP scan stops once the phone leaves Wi-Fi or the app goes to the background. */
    public static boolean shouldStopScan() {
        return !isWifiConnected() || !WAApplication.isAppForeground;
    }

    public static boolean isAndroidO() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O; }
    public static boolean isAndroidOAbove() { return isAndroidO(); }
    public static boolean isAndroidOOrLater() { return isAndroidO(); }

    // ==================== SSIDs ====================

    /** The SSID without the quotes Android puts around it; "" for none or an unknown SSID. */
    public static String normalizeSsid(String ssid) {
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        String s = ssid;
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public static String formatSsid(String ssid) { return normalizeSsid(ssid); }
    public static String trimSsid(String ssid) { return normalizeSsid(ssid); }
    public static String getDisplaySsid(String ssid) { return normalizeSsid(ssid); }
    public static String getSsidDisplay(String ssid) { return normalizeSsid(ssid); }
    public static String getDisplayName(String ssid) { return normalizeSsid(ssid); }
    public static String getNetworkLabel(String ssid) { return normalizeSsid(ssid); }

    /** The SSID the phone is connected to, without quotes; "" when none. */
    public static String getSsid() {
        WifiInfo info = getConnectionInfo();
        return info != null ? normalizeSsid(info.getSSID()) : "";
    }

    public static String getConnectedSsid() { return getSsid(); }
    public static String getWifiName() { return getSsid(); }

    // ==================== signal ====================

    /**
     * Signal strength in percent from an RSSI as a device reports it: a dBm value (-100 .. -50
     * maps to 0 .. 100) or, when positive, a percentage already. Unreadable text gives 0.
     */
    public static int getSignalPercent(String rssi) {
        if (TextUtils.isEmpty(rssi)) {
            return 0;
        }
        try {
            return rssiToPercent(Integer.parseInt(rssi.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int rssiToPercent(int rssi) {
        if (rssi >= 0) {
            return Math.min(100, rssi);
        }
        return Math.max(0, Math.min(100, 2 * (rssi + 100)));
    }

    public static int rssiToPercent(String rssi) { return getSignalPercent(rssi); }
    public static int toPercent(String rssi) { return getSignalPercent(rssi); }
    public static int getSignalLevel(String rssi) { return getSignalPercent(rssi); }

    /**
     * Shows "strength: NN%" (the format's %s, or appended) in the label, and under 40% the weak
     * signal advice in the second view, which is hidden otherwise.
     */
    public static void showSignalText(String rssi, String format, TextView label, TextView weakTip) {
        int percent = getSignalPercent(rssi);
        String value = percent + "%";
        if (label != null) {
            String f = format == null ? "" : format;
            label.setText(f.contains("%s") ? String.format(f, value) : f + " " + value);
        }
        if (weakTip != null) {
            if (percent < 40) {
                weakTip.setText(SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_"));
                weakTip.setVisibility(View.VISIBLE);
            } else {
                weakTip.setVisibility(View.GONE);
            }
        }
    }

    public static void showSignalStrength(String rssi, String format, TextView label, TextView weakTip) {
        showSignalText(rssi, format, label, weakTip);
    }

    // ==================== scan lists ====================

    /**
     * A scanned BSSID that names no real access point: blank, all zeros or the broadcast address.
     * The setup lists drop those rows; their own placeholder row (00:00:00:00:00:01) stays.
     */
    public static boolean isInvalidBssid(String bssid) {
        if (isEmpty(bssid)) {
            return true;
        }
        String b = bssid.trim();
        return "00:00:00:00:00:00".equals(b) || "ff:ff:ff:ff:ff:ff".equalsIgnoreCase(b);
    }

    public static boolean isFilteredBssid(String bssid) { return isInvalidBssid(bssid); }
    public static boolean isExcludedBssid(String bssid) { return isInvalidBssid(bssid); }
    public static boolean isIgnoredBssid(String bssid) { return isInvalidBssid(bssid); }
    public static boolean shouldHideBssid(String bssid) { return isInvalidBssid(bssid); }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The RSSI number in a device's signal text ("-62", "-62dBm"); unreadable text gives 0. */
    public static int parseRssi(String signal) {
        if (isEmpty(signal)) {
            return 0;
        }
        String digits = signal.trim().replaceAll("[^0-9-]", "");
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
