package com.music.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Answer of a TIDAL page load: its sections, or the failure.
 */
public interface PairingTypes {
    void onSuccess(List<LPPlayMusicList> result);

    void onError(Exception e);
}
