package com.galsaza.action.unifiedsearch.source.localmusic

import androidx.fragment.app.Fragment
import com.galsaza.action.unifiedsearch.source.SearchPlayback
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** Plays the phone's own tracks that the search (or history) gives, from index. */
class LocalMusicSearch private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { LocalMusicSearch() }
    }

    fun play(list: LPPlayMusicList?, index: Int, fragment: Fragment?) {
        if (list == null || list.list.isNullOrEmpty()) return
        list.index = index.coerceIn(0, list.list.size - 1)
        SearchPlayback.play(fragment?.activity, list)
    }
}
