/*
 * Listener for a play item request, receiving a single play item, the resulting play lists, or an
 * error.
 */
package com.zentalia.deezer.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

interface DeezerPlayItemCallback {

    fun onPlayItem(playItem: LPDeezerPlayItem?)

    fun onSuccess(playMusicList: List<LPPlayMusicList>?)

    fun onError(error: Exception?)
}
