package com.media.amazon.callback;

/** Result of an Amazon Music token refresh: the answer's body, or the failure. */
public interface ResultCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
