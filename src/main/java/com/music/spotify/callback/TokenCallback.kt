package com.music.spotify.callback

/**
 * Receives a usable access token (refreshed first when the stored one has expired), or the
 * reason there is none.
 */
interface TokenCallback {
    fun onSuccess(token: String)
    fun onError(e: Exception)
}
