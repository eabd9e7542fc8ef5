package com.music.spotify.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Answer of a Spotify search: the list built from the results, or the failure.
 */
interface PairingTypes {
    fun onSuccess(list: LPPlayMusicList?)
    fun onError(e: Exception?)
}
