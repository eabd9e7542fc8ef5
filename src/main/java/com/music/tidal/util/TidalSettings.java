package com.music.tidal.util;

import android.content.SharedPreferences;

import com.zentalia.tidal.TidalManager;

/**
 * The user's Tidal list settings (playlist filter, sort orders), kept in TidalManager's
 * preferences. Before anything is set, the playlist filter is 1 (ordered) and an order is "" (the
 * default order).
 */
public final class TidalSettings {
    private static final int DEFAULT_INT = 1;

    private TidalSettings() {
    }

    public static int getInt(String key) {
        SharedPreferences prefs = TidalManager.getInstance().getPreferences();
        return prefs == null ? DEFAULT_INT : prefs.getInt(key, DEFAULT_INT);
    }

    public static String getString(String key) {
        SharedPreferences prefs = TidalManager.getInstance().getPreferences();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = TidalManager.getInstance().getPreferences();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = TidalManager.getInstance().getPreferences();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
