package com.galsaza.action.unifiedsearch.model

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * One source's results for one search key, a list per content type (the codes of
 * SearchSourceInfo.contentTypeNames: 1 playlist, 2 album, 3 artist, 4 station, 5 song, 6 podcast,
 * 7 show, 8 episode). A result built with a loader fetches a type's first page when it is first
 * asked for, on the caller's thread.
 */
class UnifiedSearchResult(private val loader: ((Int) -> LPPlayMusicList?)? = null) {
    private val lists = HashMap<Int, LPPlayMusicList?>()

    var artists: LPPlayMusicList?
        get() = lists[3]
        set(value) { lists[3] = value }
    var stations: LPPlayMusicList?
        get() = lists[4]
        set(value) { lists[4] = value }
    var shows: LPPlayMusicList?
        get() = lists[7]
        set(value) { lists[7] = value }
    var episodes: LPPlayMusicList?
        get() = lists[8]
        set(value) { lists[8] = value }

    @Synchronized
    fun getResultWithType(type: Int): LPPlayMusicList? {
        // A failed fetch (null) is not kept, so asking again retries it.
        if (lists[type] == null && loader != null) {
            loader.invoke(type)?.let { lists[type] = it }
        }
        return lists[type]
    }
}
