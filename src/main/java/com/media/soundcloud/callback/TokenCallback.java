package com.media.soundcloud.callback;

/**
 * Answer of LPSoundCloudTokenManager.getToken: a valid access token, or why there is none.
 */
public interface TokenCallback {
    void onSuccess(String token);

    void onError(Exception e);
}
