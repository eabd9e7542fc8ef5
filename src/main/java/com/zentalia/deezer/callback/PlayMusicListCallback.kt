/*
 * Receives one loaded play list or the error from loading it.
 */
package com.zentalia.deezer.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

interface PlayMusicListCallback {
    fun onListLoaded(playMusicList: LPPlayMusicList?)
    fun onError(error: Exception?)
}
