package com.sdk.player.core;

import android.app.Activity;

import com.galsaza.action.account.MusicSourceDispatcher;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Plays a service's list on the current speaker through the app's one dispatcher of music sources. */
public final class MusicPlayer {
    private MusicPlayer() {
    }

    /** source: the id the dispatcher records as the current source (the track's id). */
    public static void playMusicList(Activity activity, LPPlayMusicList musicList, String source) {
        MusicSourceDispatcher.getInstance().playMusicList(activity, musicList, source);
    }
}
