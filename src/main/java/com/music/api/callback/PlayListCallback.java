package com.music.api.callback;

import com.media.amazon.callback.PlayCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Receives the list prepared for fast play (AmazonMusicManager.prepareFastPlay). */
public interface PlayListCallback extends PlayCallback {
    void onPlayListReady(LPPlayMusicList playList);

    @Override
    default void onResult(LPPlayMusicList playList) {
        onPlayListReady(playList);
    }
}
