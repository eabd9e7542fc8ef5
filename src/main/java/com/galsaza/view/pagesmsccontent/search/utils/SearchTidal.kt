/*
 * Plugs Tidal into the unified search, registered under TITLE and emitting rows as SOURCE, with
 * further pages from SearchCommon.searchMore. load turns the numeric type code into the type name
 * the Tidal search takes and leaves paging to TidalManager. Of the lists it answers, only the
 * first is forwarded.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.tidal.TidalManager
import com.zentalia.tidal.callback.PlaylistCallback
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

/** Tidal in the unified search: TidalManager's search of playlists, albums, artists or tracks. */
object SearchTidal : SearchState(), UnifiedSearchSource {
    private const val SOURCE = "Tidal"
    /**
     * Here SOURCE and TITLE are equal, so the row name and the registration key coincide.
     */
    private const val TITLE = "Tidal"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, SOURCE)

    fun searchMore(offset: Int): Flowable<List<SearchItem>> = SearchCommon.searchMore(SOURCE, offset)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // Code 1 becomes "playlists", 2 "albums", 3 "artists" and 5 "tracks".
        val typeName = when (type) {
            1 -> "playlists"
            2 -> "albums"
            3 -> "artists"
            5 -> "tracks"
            else -> {
                // Stations (4) and unknown codes end here: a null list and a null error, and no
                // request is sent.
                callback(null, null)
                return
            }
        }
        TidalManager.getInstance().search(key, typeName, offset, limit, object : PlaylistCallback {
            override fun onSuccess(musicLists: List<LPPlayMusicList>) {
                // An empty answer becomes null with no error.
                callback(musicLists.firstOrNull(), null)
            }

            override fun onError(e: Exception) {
                callback(null, e)
            }
        })
    }
}
