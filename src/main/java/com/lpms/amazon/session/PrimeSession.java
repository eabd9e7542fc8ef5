package com.lpms.amazon.session;

import android.content.SharedPreferences;

import com.media.amazon.AmazonMusicManager;

/**
 * The Amazon Music sign-in kept on the phone (tokens and user info in the Amazon Music
 * preferences, browse pages in its cache). Cleared when the speaker logs the account out.
 */
public final class PrimeSession {
    private PrimeSession() {
    }

    public static void clear() {
        AmazonMusicManager manager = AmazonMusicManager.getInstance();
        SharedPreferences prefs = manager.getPreferences();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        manager.clearCache();
    }
}
