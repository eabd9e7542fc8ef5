package com.media.tunein.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** A TuneIn page as sections: each LPPlayMusicList holds a TuneInHeader and TuneInPlayItems. */
public interface ListCallback {
    void onSuccess(List<LPPlayMusicList> list);

    void onError(Exception e);
}
