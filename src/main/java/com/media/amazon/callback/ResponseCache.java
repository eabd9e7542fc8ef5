package com.media.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Answer of an Amazon Music library load: one list per kind asked for, in the order asked,
 * leaving out the kinds that failed.
 */
public interface ResponseCache {
    void onSuccess(List<LPPlayMusicList> lists);
}
