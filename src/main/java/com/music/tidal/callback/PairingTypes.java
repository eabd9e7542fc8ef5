package com.music.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Answer of a TIDAL page load: its sections, or the failure. The pages pass it as a
 * com.zentalia.tidal.callback.PlaylistCallback.
 */
public interface PairingTypes {
    void onSuccess(List<LPPlayMusicList> result);

    void onError(Exception e);
}
