package com.media.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Receives the list prepared for playing (AmazonMusicManager.prepareFastPlay).
 */
public interface PlayCallback {
    void onResult(LPPlayMusicList playList);
}
