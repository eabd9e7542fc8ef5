package com.common.provider.callback;

/**
 * Outcome of a music-service request made for a speaker (user info, login, token). The services
 * report under several names; the defaults pass each name on to the one outcome it stands for, so
 * an implementation overrides only the forms it handles:
 * onResult and onUpdate are onSuccess; onFailure is onError; onUnauthorized, onLoginRequired,
 * onNotLogin, onFailed, onLoginFailed and onLoggedOut are onNotLoggedIn, which goes to whichever of
 * these names the implementation handles, else is a failure with that message.
 */
public interface ProviderCallback {

    default void onSuccess(String result) {
    }

    default void onResult(String result) {
        onSuccess(result);
    }

    default void onUpdate(String result) {
        onSuccess(result);
    }

    default void onError(Exception e) {
    }

    default void onError(String message) {
        onError(new Exception(message));
    }

    default void onFailure(Exception e) {
        onError(e);
    }

    default void onFailure(String message) {
        onError(message);
    }

    default void onNotLoggedIn(String message) {
        if (handles("onUnauthorized")) {
            onUnauthorized(message);
        } else if (handles("onLoginRequired")) {
            onLoginRequired(message);
        } else if (handles("onNotLogin")) {
            onNotLogin(message);
        } else if (handles("onFailed")) {
            onFailed(message);
        } else if (handles("onLoginFailed")) {
            onLoginFailed(message);
        } else if (handles("onLoggedOut")) {
            onLoggedOut(message);
        } else {
            onFailure(message);
        }
    }

    /** Whether the implementation writes that name of onNotLoggedIn itself. */
    private boolean handles(String name) {
        try {
            return getClass().getMethod(name, String.class).getDeclaringClass() != ProviderCallback.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    default void onNotLogin(String message) {
        onNotLoggedIn(message);
    }

    default void onFailed(String message) {
        onNotLoggedIn(message);
    }

    default void onLoginFailed(String message) {
        onNotLoggedIn(message);
    }

    default void onLoggedOut(String message) {
        onNotLoggedIn(message);
    }

    default void onUnauthorized(String message) {
        onNotLoggedIn(message);
    }

    default void onLoginRequired(String message) {
        onNotLoggedIn(message);
    }

    /** The page where the user logs in to the service. */
    default void onLoginUrl(String url) {
    }
}
