package com.common.spotify.callback;

/**
 * Answer of SpotifyLoginManager.spotifyLogin: the phone holds a valid Spotify access token
 * (deviceId is the phone's id the token was issued for), or why it could not get one.
 */
public interface SpotifyLoginListener {
    void onSuccess(String deviceId);

    void onError(Exception e);
}
