package com.galsaza.action.lpmusiclibrary.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Receives one music source's favorites as a play list, or the error. A failure arrives through
 * onError, which hands on to onFailure unless overridden.
 */
interface FavoriteLoadCallback {
    fun onSuccess(list: LPPlayMusicList?)

    fun onError(e: Exception) {
        onFailure(e)
    }

    fun onFailure(e: Exception?) {
    }
}
