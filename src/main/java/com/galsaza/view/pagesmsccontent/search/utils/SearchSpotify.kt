/*
 * Plugs Spotify into the unified search: registered under TITLE for UnifiedSearchManager, with
 * further pages built through SearchCommon.searchMore under SOURCE. load passes key, type, offset
 * and limit to SpotifyRepository unchanged, with no filtering of type codes, and forwards the list
 * or a non-null error.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.music.spotify.SpotifyRepository
import com.music.spotify.callback.PairingTypes
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.Flowable

/** Spotify in the unified search: SpotifyRepository's search, whose type codes are the same. */
object SearchSpotify : SearchState(), UnifiedSearchSource {
    private const val SOURCE = "Spotify"
    /**
     * The key under which UnifiedSearchManager finds this source; it differs from SOURCE.
     */
    private const val TITLE = "ZentaliaSpotify"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    fun searchMore(offset: Int): Flowable<List<SearchItem>> = SearchCommon.searchMore(SOURCE, offset)

    /**
     * Unlike SoundCloud and Tidal, every type code, station (4) included, goes to the repository.
     */
    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        SpotifyRepository.search(key, type, offset, limit, object : PairingTypes {
            override fun onSuccess(list: LPPlayMusicList?) {
                callback(list, null)
            }

            override fun onError(e: Exception?) {
                callback(null, e ?: Exception("Spotify search failed"))
            }
        })
    }
}
