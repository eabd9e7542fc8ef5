/*
 * Answers the unified search's paged requests for Deezer with two chained requests: first the
 * search root for the keyword, then the section of the wanted type. That section's entries are cut
 * to the requested page and wrapped in an LPPlayMusicList. The root url comes from
 * FragDeezerSearch, so there are results only once that page has loaded it. search() goes through
 * UnifiedSearchManager by TITLE.
 */
package com.galsaza.action.unifiedsearch.sources.deezer

import com.galsaza.action.deezer.DeezerApi
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.deezer.DeezerEntry
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerSearch
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import java.net.URLEncoder

/**
 * Deezer in the unified search, as the Deezer search page asks it: the search root (known once
 * the Deezer pages have loaded it) with "?t=all&q=key", then the section of the wanted type
 * ("search.playlist", "search.album", "search.artist", "search.track").
 */
class DeezerSearchManager private constructor() : UnifiedSearchSource {
    companion object {
        const val TITLE = "Deezer"

        /**
         * Registration happens inside the lazy block, so it runs once, on the first read of
         * instance, before any member such as search() can be reached.
         */
        @JvmStatic
        val instance: DeezerSearchManager by lazy {
            DeezerSearchManager().also { UnifiedSearchManager.register(TITLE, it) }
        }
    }

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    /**
     * Types 4 and 6 have no section here. Like a missing root url, they end in callback(null,
     * null): neither a list nor an error.
     */
    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        val section = when (type) {
            1 -> "search.playlist"
            2 -> "search.album"
            3 -> "search.artist"
            5 -> "search.track"
            else -> null
        }
        val rootUrl = FragDeezerSearch.searchSource?.url
        if (section == null || rootUrl == null) {
            callback(null, null)
            return
        }
        // The key is URL-encoded as UTF-8, so "a b" is sent as "a+b".
        val url = String.format("$rootUrl?t=all&q=%s", URLEncoder.encode(key, "utf-8"))
        DeezerApi.getEntry(url, object : DeezerApi.DeezerCallback<DeezerEntry> {
            override fun onSuccess(t: DeezerEntry?) {
                // The last entry whose id holds the section name, as the Deezer search page picks it.
                val sectionUrl = t?.content?.entries?.lastOrNull { it?.id?.contains(section) == true }?.url
                if (sectionUrl == null) {
                    // A root answer without the wanted section still succeeds, with an empty list.
                    callback(toMusicList(type, emptyList(), offset, limit), null)
                    return
                }
                DeezerApi.getEntry(sectionUrl, object : DeezerApi.DeezerCallback<DeezerEntry> {
                    override fun onSuccess(t: DeezerEntry?) {
                        callback(toMusicList(type, t?.content?.entries ?: emptyList(), offset, limit), null)
                    }

                    override fun onFailure(e: Throwable?) {
                        callback(null, Exception(e))
                    }
                })
            }

            override fun onFailure(e: Throwable?) {
                callback(null, Exception(e))
            }
        })
    }

    private fun toMusicList(type: Int, entries: List<DeezerEntry?>, offset: Int, limit: Int): LPPlayMusicList {
        val musicList = LPPlayMusicList()
        musicList.account = DeezerApi.buildAccount()
        musicList.header = LPPlayHeader().apply {
            mediaSource = TITLE
            headType = type
        }
        // Paging happens here. With offset 20 and limit 10, the 21st to 30th non-null entries
        // remain; an offset past the end gives an empty list.
        musicList.list = entries.filterNotNull().drop(offset).take(limit)
            .map { it.covert2DeezerPlayItem(type) }.toMutableList<LPPlayItem>()
        return musicList
    }
}
