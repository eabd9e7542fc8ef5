package com.audiosdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The audio SDK's own settings (kept in the app's private preferences), available once init has
 * run.
 */
public final class SettingsManager {

    private static final String PREFS = "audiosdk_settings";
    private static final SettingsManager INSTANCE = new SettingsManager();

    private SharedPreferences prefs;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
