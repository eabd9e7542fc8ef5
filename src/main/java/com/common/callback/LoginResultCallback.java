package com.common.callback;

/**
 * Outcome of a music-service login that carries two values (user info or token, and an id or
 * locale). The forms onResult and onLoginSuccess are the same event as onSuccess(String, String);
 * a plain onSuccess() reaches onSuccess("", "").
 */
public interface LoginResultCallback extends LoginCallback {

    default void onSuccess(String first, String second) {
    }

    default void onResult(String first, String second) {
        onSuccess(first, second);
    }

    default void onLoginSuccess(String first, String second) {
        onSuccess(first, second);
    }

    @Override
    default void onSuccess() {
        onSuccess("", "");
    }
}
