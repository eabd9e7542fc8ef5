package com.music.spotify.callback

/**
 * The answer of one Spotify Web API request (the response body, or what went wrong); the same
 * callback the login flow hands to SpotifyRepository.cancelRequest.
 */
typealias ResultCallback = com.lpms.spotify.callback.SpotifyCallback
