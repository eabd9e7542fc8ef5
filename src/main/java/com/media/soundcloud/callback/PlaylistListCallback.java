package com.media.soundcloud.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Answer of a SoundCloud page load: its sections, or the failure.
 */
public interface PlaylistListCallback {
    void onSuccess(List<LPPlayMusicList> result);

    void onError(Exception e);
}
