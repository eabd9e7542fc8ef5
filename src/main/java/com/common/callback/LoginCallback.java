package com.common.callback;

/**
 * Outcome of a music-service login. It is the Deezer module's login callback with both outcomes
 * given defaults: implementations override what they wait for; the rest do nothing. The error may
 * be null, so Kotlin implementations take it as Exception or Exception?.
 */
public interface LoginCallback extends com.zentalia.deezer.callback.LoginCallback {
    @Override
    default void onSuccess() {
    }

    /** A login that answers with two values (a status or token, and an id) is still a success. */
    default void onSuccess(String first, String second) {
        onSuccess();
    }

    default void onLoginSuccess(String first, String second) {
        onSuccess(first, second);
    }

    @Override
    default void onError(@androidx.annotation.Nullable Exception e) {
    }
}
