package com.common.spotify

import com.common.spotify.callback.SpotifyLoginListener
import com.music.spotify.auth.TokenManager
import com.music.spotify.callback.TokenCallback
import com.zentalia.lpmdpkit.utils.CryptoUtils

/**
 * Makes sure the phone holds a valid Spotify access token (refreshing it when it expired)
 * before the token is handed to a speaker.
 */
object SpotifyLoginManager {
    @JvmStatic
    fun spotifyLogin(listener: SpotifyLoginListener?) {
        TokenManager.withAccessToken(object : TokenCallback {
            override fun onSuccess(token: String) {
                if (token.isEmpty()) {
                    listener?.onError(Exception("token is null..."))
                } else {
                    listener?.onSuccess(CryptoUtils.getDeviceId())
                }
            }

            override fun onError(e: Exception) {
                listener?.onError(e)
            }
        })
    }
}
