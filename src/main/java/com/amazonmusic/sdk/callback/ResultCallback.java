package com.amazonmusic.sdk.callback;

/**
 * Receives the Amazon Music access token, or the reason there is none.
 */
public interface ResultCallback {
    void onSuccess(String token);

    void onError(Exception e);
}
