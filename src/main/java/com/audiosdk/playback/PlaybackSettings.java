package com.audiosdk.playback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone-side playback preferences of the audio SDK (kept in the app's private preferences),
 * available once init has run.
 */
public final class PlaybackSettings {

    private static final String PREFS = "audiosdk_playback";
    private static final PlaybackSettings INSTANCE = new PlaybackSettings();

    private SharedPreferences prefs;

    private PlaybackSettings() {
    }

    public static PlaybackSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
