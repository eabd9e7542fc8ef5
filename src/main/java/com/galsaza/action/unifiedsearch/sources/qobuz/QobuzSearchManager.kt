/*
 * Answers the unified search's paged requests for Qobuz by calling the QobuzApi search of the
 * wanted type, passing offset and limit through unchanged. The answer arrives as a list whose
 * first element is the search data. toMusicList picks that data's item list by its runtime type,
 * and toPlayItem turns each item into a QobuzPlayItem. The object registers with
 * UnifiedSearchManager on first use.
 */
package com.galsaza.action.unifiedsearch.sources.qobuz

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.QobuzTracks
import com.galsaza.model.qobuz.search.SearchAlbumsData
import com.galsaza.model.qobuz.search.SearchArtistsData
import com.galsaza.model.qobuz.search.SearchPlaylistsData
import com.galsaza.model.qobuz.search.SearchTracksData
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils

/** Qobuz in the unified search: its catalogue search of tracks, albums, artists and playlists. */
object QobuzSearchManager : UnifiedSearchSource {
    const val TITLE = "Qobuz"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    @JvmStatic
    fun getManager() = this

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // One callback serves all four searches. The error code is dropped and only the Throwable
        // is wrapped.
        val listCallback = object : QobuzApi.QobuzListCallback {
            override fun onSuccess(list: List<QobuzBaseItem>) {
                callback(toMusicList(type, list.firstOrNull()), null)
            }

            override fun onError(error: Throwable, code: Int) {
                callback(null, Exception(error))
            }
        }
        // Stations (4), podcasts (6) and other types answer callback(null, null) without a
        // request.
        when (type) {
            1 -> QobuzApi.searchPlaylists(key, offset, limit, listCallback)
            2 -> QobuzApi.searchAlbums(key, offset, limit, listCallback)
            3 -> QobuzApi.searchArtists(key, offset, limit, listCallback)
            5 -> QobuzApi.searchTracks(key, offset, limit, listCallback)
            else -> callback(null, null)
        }
    }

    private fun toMusicList(type: Int, data: QobuzBaseItem?): LPPlayMusicList {
        // Missing data or an unexpected type gives an empty list rather than a failure, so the
        // callback still gets a list with an account and header.
        val items: List<QobuzBaseItem> = when (data) {
            is SearchTracksData -> data.mTracksItemList
            is SearchAlbumsData -> data.mAlbumItemsList
            is SearchArtistsData -> data.mArtistsItemList
            is SearchPlaylistsData -> data.mPlaylistsItemsList
            else -> emptyList()
        }
        val musicList = LPPlayMusicList()
        musicList.account = QobuzApi.getAccount()
        musicList.header = LPPlayHeader().apply {
            mediaSource = TITLE
            headType = type
        }
        musicList.list = items.map { toPlayItem(type, it) }.toMutableList<LPPlayItem>()
        return musicList
    }

    private fun toPlayItem(type: Int, item: QobuzBaseItem): QobuzPlayItem {
        // Tracks use their own conversion. Albums, artists and playlists are stored as JSON under
        // their class name, alongside the fields shown in lists.
        if (item is QobuzTracks) return item.covert2PlayItem()
        return QobuzPlayItem().apply {
            itemRealName = item.javaClass.simpleName
            realItemJson = JsonUtils.toJson(item)
            itemType = type
            trackId = item.id
            trackName = item.title
            trackArtist = item.artist
            trackImage = item.imageUrl
        }
    }
}
