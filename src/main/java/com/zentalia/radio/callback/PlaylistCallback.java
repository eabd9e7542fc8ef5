/*
 * Contract for reporting either the loaded playlists or the exception that stopped loading.
 */
package com.zentalia.radio.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

public interface PlaylistCallback {
    void onSuccess(List<LPPlayMusicList> lpPlayMusicLists);

    void onError(Exception e);
}
