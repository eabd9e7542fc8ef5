package com.zentalia.tidal.callback;

/**
 * Delivers a usable access token, or the error that prevented getting one.
 */
public interface TidalTokenCallback {
    public void onError(Exception e);

    public void onSuccess(String access_token);
}
