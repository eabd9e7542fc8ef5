/*
 * Receives the loaded music lists, or an exception when loading fails.
 */
package com.galsaza.action.playlist.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

interface MusicListCallback {
    fun onSuccess(list: List<LPPlayMusicList>)
    fun onError(exception: Exception?)
}
