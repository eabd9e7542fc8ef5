/*
 * Answers the unified search's requests for Napster, registered under the name "Rhapsody", through
 * RhapsodyApi's catalog search. Each result of a known model type becomes a NapsterPlayItem in an
 * LPPlayMusicList, and the account comes from AccountSourceHelper. The object registers with
 * UnifiedSearchManager on first use.
 */
package com.galsaza.action.unifiedsearch.sources.napster

import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.action.rhapsody.RhapsodyApi
import com.galsaza.action.rhapsody.SearchCallback
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.rhapsody.Album
import com.galsaza.model.rhapsody.Artist
import com.galsaza.model.rhapsody.Playlists
import com.galsaza.model.rhapsody.Tracks
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils

/**
 * Napster (Rhapsody) in the unified search: its catalog search of playlists (1), albums (2),
 * artists (3) and tracks (5). The catalog answers from the start, so a page is cut from offset.
 */
object NapsterSearchManager : UnifiedSearchSource {
    const val TITLE = "Rhapsody"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    @JvmStatic
    fun getManager() = this

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // Stations (4), podcasts (6) and any other type answer callback(null, null) before any
        // request is made.
        val typeName = when (type) {
            1 -> "playlist"
            2 -> "album"
            3 -> "artist"
            5 -> "track"
            else -> {
                callback(null, null)
                return
            }
        }
        // The first offset + limit results are asked for, and the first offset of them are
        // dropped. With offset 20 and limit 10, 30 are asked for and those after the 20th are
        // kept; fewer results give a shorter or empty page.
        RhapsodyApi.searchCatalog(offset + limit, key, typeName, false, object : SearchCallback {
            override fun onSuccess(list: MutableList<Any?>?, type2: String?, query: String?) {
                val musicList = LPPlayMusicList()
                musicList.account = AccountSourceHelper.getAccount(TITLE)
                musicList.header = LPPlayHeader().apply {
                    mediaSource = TITLE
                    headType = type
                }
                // Results of unknown types become null in toItem and are left out, so a page can
                // hold fewer than limit items.
                musicList.list = (list ?: emptyList<Any?>()).drop(offset).mapNotNull { toItem(type, it) }
                    .toMutableList()
                callback(musicList, null)
            }

            override fun onFailure(error: Throwable?, type2: String?) {
                callback(null, Exception(error))
            }
        })
    }

    /**
     * Only the four catalog models are read. itemRealName takes the model's class name, for
     * example "Tracks", and the model itself is stored as JSON.
     */
    private fun toItem(type: Int, found: Any?): LPPlayItem? {
        val (id, name) = when (found) {
            is Tracks -> found.id to found.name
            is Album -> found.id to found.name
            is Playlists -> found.id to found.name
            is Artist -> found.id to found.name
            else -> return null
        }
        return NapsterPlayItem().apply {
            itemRealName = found.javaClass.simpleName
            realItemJson = JsonUtils.toJson(found)
            itemType = type
            trackId = id
            trackName = name
        }
    }
}
