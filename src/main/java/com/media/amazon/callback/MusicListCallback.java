package com.media.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Outcome of an Amazon Music browse request: the parsed list, a failure, a message the service
 * sent instead of a list (HTTP 409), or an HTTP code the caller must act on (for example 401).
 */
public interface MusicListCallback {
    void onSuccess(LPPlayMusicList list);

    void onError(Exception e);

    void onMessage(String message);

    void onCode(int code);
}
