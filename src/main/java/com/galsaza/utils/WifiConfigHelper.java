package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Builds and joins Wi-Fi networks for the setup flows, and remembers the password typed for each
 * SSID. Security types: 0 or 1 open, 2 WEP, 3 and above WPA/WPA2 personal.
 */
public class WifiConfigHelper {

    public static final int SECURITY_NONE = 1;
    public static final int SECURITY_WEP = 2;
    public static final int SECURITY_WPA = 3;

    private static final String PREFS = "wifi_config_passwords";

    private final Context context;
    private final WifiManager wifiManager;

    public WifiConfigHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    private static String quoted(String s) {
        return "\"" + (s == null ? "" : s) + "\"";
    }

    /** A configuration for the SSID; an existing one for the same SSID is dropped first. */
    public WifiConfiguration createConfiguration(String ssid, String password, int security) {
        removeConfig(ssid);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(WifiUtils.normalizeSsid(ssid));
        if (security <= SECURITY_NONE) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security == SECURITY_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = quoted(password);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    public WifiConfiguration createConfig(String ssid, String password, int security) {
        return createConfiguration(ssid, password, security);
    }

    /** Adds the configuration to the phone's networks; its network id, or -1 when refused. */
    public int addNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return -1;
        }
        int id = wifiManager.addNetwork(config);
        if (id >= 0) {
            config.networkId = id;
        }
        return id;
    }

    public int addConfiguration(WifiConfiguration config) { return addNetwork(config); }

    /** Joins the network (adding it first when it has no id yet); true when the phone accepted. */
    public boolean enableNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int id = config.networkId >= 0 ? config.networkId : addNetwork(config);
        if (id < 0) {
            return false;
        }
        boolean ok = wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
        return ok;
    }

    public boolean connectNetwork(WifiConfiguration config) { return enableNetwork(config); }
    public boolean connectConfiguration(WifiConfiguration config) { return enableNetwork(config); }
    public boolean enableConfiguration(WifiConfiguration config) { return enableNetwork(config); }

    /** The phone's saved configuration of the SSID, or null. */
    public WifiConfiguration findConfiguration(String ssid) {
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
        String wanted = quoted(WifiUtils.normalizeSsid(ssid));
        for (WifiConfiguration c : configs) {
            if (wanted.equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }

    /** Forgets the phone's saved configuration of the SSID, if any. */
    public void removeConfig(String ssid) {
        WifiConfiguration existing = findConfiguration(ssid);
        if (existing != null && wifiManager != null) {
            wifiManager.removeNetwork(existing.networkId);
        }
    }
}
