package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.utils;

import android.text.TextUtils;

/**
 * The Wi-Fi name the phone was on when a setup began (saved by the Wi-Fi tips page before the
 * phone moves to the speaker's own network), so that the "other network" page can offer it
 * as the network to join. Quotes that Android puts around an SSID are dropped.
 */
public class SsidProvider {

    public static final SsidProvider instance = new SsidProvider();

    private String phoneSsid = "";

    private SsidProvider() {
    }

    public synchronized void savePhoneSsid(String ssid) {
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return;
        }
        String s = ssid.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        if (!TextUtils.isEmpty(s)) {
            phoneSsid = s;
        }
    }

    public synchronized String getPhoneSsid() {
        return phoneSsid;
    }

    /** The saved phone SSID, or "" when no setup saved one. */
    public static String getSsid() {
        return instance.getPhoneSsid();
    }

    public static String getCurrentSsid() {
        return instance.getPhoneSsid();
    }
}
