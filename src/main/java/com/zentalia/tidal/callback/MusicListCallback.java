package com.zentalia.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Reports either a loaded music list or the failure that prevented it.
 */
public interface MusicListCallback {
    public void onFailure(Exception e);

    public void onMusicList(LPPlayMusicList musicList);
}
