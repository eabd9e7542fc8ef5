package com.media.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Outcome of an Amazon Music request (browse node, settings, thumbs rating): the parsed play list,
 * a failure, the raw body of an upsell answer (409 with "upsell_banner": the user must buy), or an
 * HTTP error code (401/403). Pages implement the methods under the names they use; each name hands
 * on to the next, so every form is reached.
 */
public interface MusicListCallback {
    default void onSuccess(LPPlayMusicList playList) {
        onPlayListLoaded(playList);
    }

    default void onPlayListLoaded(LPPlayMusicList playList) {
    }

    default void onError(Exception e) {
        onFailure(e);
    }

    default void onFailure(Exception e) {
    }

    /** The upsell answer's body. */
    default void onMessage(String message) {
        onNeedBuy(message);
    }

    default void onNeedBuy(String errorData) {
    }

    /** An HTTP error code of the request. */
    default void onCode(int code) {
        onErrorCode(code);
    }

    default void onErrorCode(int code) {
        onProgress(code);
    }

    default void onProgress(int code) {
    }
}
