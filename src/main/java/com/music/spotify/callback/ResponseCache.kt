package com.music.spotify.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Answer of an artist page load: its sections (top tracks, releases, appears-on, related
 * artists), leaving out those that failed.
 */
interface ResponseCache {
    fun onSuccess(lists: List<LPPlayMusicList>)
}
