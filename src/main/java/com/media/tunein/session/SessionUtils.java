/*
 * getUserId, saveUserId and clear fetch the preferences from TuneInManager on each call and use
 * one key. Until the app context is set there are no preferences, so reads give an empty name and
 * writes are dropped.
 */
package com.media.tunein.session;

import android.content.SharedPreferences;

import com.media.tunein.TuneInManager;

/** The signed-in TuneIn account (its user name), kept in the module's preferences. */
public final class SessionUtils {
    private static final String KEY_USER_ID = "TuneIn_user_id";

    private SessionUtils() {
    }

    public static String getUserId() {
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        return preferences == null ? "" : preferences.getString(KEY_USER_ID, "");
    }

    public static void saveUserId(String userId) {
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        if (preferences != null) {
            // A null name is stored as empty, the same value a missing key reads back as, so both
            // look signed out.
            preferences.edit().putString(KEY_USER_ID, userId == null ? "" : userId).apply();
        }
    }

    public static void clear() {
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        if (preferences != null) {
            preferences.edit().remove(KEY_USER_ID).apply();
        }
    }
}
