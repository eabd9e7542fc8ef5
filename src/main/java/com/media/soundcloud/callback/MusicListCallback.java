package com.media.soundcloud.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Answer of a SoundCloud search: the list found, or the failure.
 */
public interface MusicListCallback {
    void onSuccess(LPPlayMusicList result);

    void onError(Exception e);
}
