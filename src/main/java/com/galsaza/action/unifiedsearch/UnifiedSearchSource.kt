package com.galsaza.action.unifiedsearch

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * A music service's part in the unified search: one page of results of one content type for a
 * key. The callback gets the list (null or empty when nothing was found) or the error.
 */
fun interface UnifiedSearchSource {
    fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit)
}
