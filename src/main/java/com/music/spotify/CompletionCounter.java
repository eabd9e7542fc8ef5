package com.music.spotify;

import com.vifa.home.R;

/**
 * The Spotify app credentials SpotifyRepository.init reads from resources and hands to
 * TokenManager.
 */
final class CompletionCounter {
    static final int clientId = R.string.spotify_client_id;
    static final int redirectUri = R.string.spotify_redirect_uri;
    static final int clientSecret = R.string.spotify_client_secret;

    private CompletionCounter() {
    }
}
