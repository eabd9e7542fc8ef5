package com.amazonmusic.manager.callback;

import com.media.amazon.callback.PlayCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A page's wait for AmazonMusicManager.prepareFastPlay: the prepared list reaches onSuccess.
 */
public abstract class FastPlayCallback implements PlayCallback {

    public abstract void onSuccess(LPPlayMusicList playList);

    @Override
    public void onResult(LPPlayMusicList playList) {
        onSuccess(playList);
    }
}
