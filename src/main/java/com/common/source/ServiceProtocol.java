package com.common.source;

import com.common.provider.callback.ProviderCallback;

/**
 * How a music-service module asks the app for a service's account on the current speaker (user
 * info, token). The app's implementation is SourceActionDispatcher.
 */
public interface ServiceProtocol {

    /** Fetches the account of source for the current speaker; the callback gets the outcome. */
    void dispatch(String source, ProviderCallback callback);

    /** A fresh token is a fresh fetch of the account. */
    default void refreshToken(String source, ProviderCallback callback) {
        dispatch(source, callback);
    }
}
