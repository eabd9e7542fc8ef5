package com.settings.spotify;

import android.content.Context;

import com.galsaza.app.WAApplication;

/**
 * The Spotify notice's own setting: whether it is shown again ("don't show again" unticks it).
 */
public class SpotifySettings {
    private static final String PREFS = "spotify_settings";
    private static final String KEY_SHOW_NOTICE = "show_notice";

    public static void setShowNotice(boolean show) {
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOW_NOTICE, show).apply();
    }
}
