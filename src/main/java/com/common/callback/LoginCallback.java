package com.common.callback;

/**
 * Outcome of a music-service login. Implementations override what they wait for; the rest do
 * nothing.
 */
public interface LoginCallback {
    default void onSuccess() {
    }

    default void onError(Exception e) {
    }
}
