package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * One-time states of the app kept across runs: whether this is the first run, whether the guide
 * was seen, whether the quality tip was shown, whether a device was ever connected and whether the
 * firmware upgrade dialog may still open by itself.
 */
public class AppFirstTimeSessions {
    private static final String PREF_NAME = "app_first_time_sessions";
    private static final String KEY_APP_RUN_FIRST = "app_run_first";
    private static final String KEY_GUIDE = "guide_shown";
    private static final String KEY_QUALITY_TIPS = "quality_tips_shown";
    private static final String KEY_CONNECT_DEVICE = "device_connected";
    private static final String KEY_AUTO_SHOW_UPGRADE_DLG = "auto_show_upgrade_dlg";

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAppRunFirstStatus(boolean first) {
        prefs().edit().putBoolean(KEY_APP_RUN_FIRST, first).apply();
    }

    public static void saveGuideStatus(boolean shown) {
        prefs().edit().putBoolean(KEY_GUIDE, shown).apply();
    }

    /** True once the quality tip has been shown. */
    public static boolean getQualityTips() {
        return prefs().getBoolean(KEY_QUALITY_TIPS, false);
    }

    public static void saveQualityTips(boolean shown) {
        prefs().edit().putBoolean(KEY_QUALITY_TIPS, shown).apply();
    }

    /** True once a device has been set up and connected from this phone. */
    public static boolean getConnectDevice() {
        return prefs().getBoolean(KEY_CONNECT_DEVICE, false);
    }

    public static void setConnectDevice(boolean connected) {
        // commit, so that a read right after the set sees the new value on disk too
        prefs().edit().putBoolean(KEY_CONNECT_DEVICE, connected).commit();
    }

    public static void saveAutoShowUpgradeDlg(boolean autoShow) {
        prefs().edit().putBoolean(KEY_AUTO_SHOW_UPGRADE_DLG, autoShow).apply();
    }
}
