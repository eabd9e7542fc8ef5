package com.amazonmusic.sdk.auth;

import com.amazonmusic.sdk.callback.ResultCallback;
import com.media.amazon.auth.AmazonAuthManager;

/**
 * Where AmazonHttpClient takes the access token of its requests from (AmazonAuthManager).
 */
public final class TokenProvider {
    private TokenProvider() {
    }

    public static void requestAccessToken(ResultCallback callback) {
        AmazonAuthManager.requestAccessToken(callback);
    }
}
