package com.core.tunein.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** A loaded TuneIn page (an item's profile) as its sections. */
public interface ResponseCache {
    void onSuccess(List<LPPlayMusicList> playMusicLists);

    void onError(Exception e);
}
