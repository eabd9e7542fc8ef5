package com.lpms.calmradio.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** Result of a Calm Radio call that yields play lists. */
public interface MusicListCallback {
    void onSuccess(List<LPPlayMusicList> musicLists);

    void onError(Exception e);
}
