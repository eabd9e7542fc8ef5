package com.lpms.spotify.callback;

/** The answer of a Spotify Web API request: the response body, or what went wrong. */
public interface SpotifyCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
