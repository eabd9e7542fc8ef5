/*
 * Receives either the loaded play music list or the exception that stopped loading.
 */
package com.galsaza.action.vtuner;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

public interface PlayMusicListCallback {
    void onPlayListLoaded(LPPlayMusicList playMusicList);
    void onFailure(Exception e);
}
