/*
 * Listener that receives a loaded play list, a DeezerResult, or an error.
 */
package com.zentalia.deezer.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.DeezerResult

interface DeezerResultCallback {

    fun onListLoaded(playMusicList: LPPlayMusicList?)

    fun onResult(deezerResult: DeezerResult?)

    fun onError(error: Exception?)
}
