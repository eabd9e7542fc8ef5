package com.lib.ui.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.app.AppContext;

/**
 * The Amazon Music settings switch that the speaker confirmed (1 on, 0 off), kept on the phone so
 * that the settings page opens with it as last set.
 */
public final class PrimeSettings {
    private static final String PREFS = "lpms_amazon_music_settings";
    private static final String KEY_PRIME_STATUS = "prime_status";

    private PrimeSettings() {
    }

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getPrimeStatus() {
        return prefs().getInt(KEY_PRIME_STATUS, 0);
    }

    public static void setPrimeStatus(int status) {
        prefs().edit().putInt(KEY_PRIME_STATUS, status).apply();
    }
}
