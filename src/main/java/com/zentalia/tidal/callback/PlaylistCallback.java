package com.zentalia.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Delivers fetched music lists or an error, and also inherits the PairingTypes members.
 */
public interface PlaylistCallback extends com.music.tidal.callback.PairingTypes {
    public void onError(Exception e);

    public void onSuccess(List<LPPlayMusicList> musicLists);
}
