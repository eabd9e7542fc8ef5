package com.amazonmusic.sdk.auth;

import com.media.amazon.auth.AmazonAuthManager;
import com.media.amazon.callback.ResultCallback;

/** The Amazon Music module's request client reaches the one token store (AmazonAuthManager) by this name. */
public final class TokenProvider {
    private TokenProvider() {
    }

    public static void requestAccessToken(ResultCallback callback) {
        AmazonAuthManager.requestAccessToken(callback);
    }
}
