package com.common.callback;

/**
 * Outcome of a music-service login. It is the Deezer module's login callback with both outcomes
 * given defaults: implementations override what they wait for; the rest do nothing.
 */
public interface LoginCallback extends com.zentalia.deezer.callback.LoginCallback {
    @Override
    default void onSuccess() {
    }

    @Override
    default void onError(Exception e) {
    }
}
