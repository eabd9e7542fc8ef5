package com.lib.music.callback;

import com.media.amazon.callback.MusicListCallback;

/**
 * An Amazon Music search's outcome as the search page takes it: the found list (onSuccess), a
 * failure (onError), an answer that is no list (onFailure with its body) or an HTTP error code
 * (onStatusError).
 */
public interface SearchCallback extends MusicListCallback {

    default void onFailure(String message) {
    }

    default void onStatusError(int code) {
    }

    @Override
    default void onNeedBuy(String errorData) {
        onFailure(errorData);
    }

    @Override
    default void onErrorCode(int code) {
        onStatusError(code);
    }
}
