/*
 * Plugs SoundCloud into the unified search: registered under TITLE for UnifiedSearchManager,
 * emitting rows as SOURCE through SearchCommon, with further pages built by
 * SearchCommon.searchMore. load hands paging to SoundCloudManager itself, passing offset and limit
 * straight through, and only forwards the answer or the error to the callback.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.media.soundcloud.callback.MusicListCallback
import com.soundcloud.api.SoundCloudManager
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

/** SoundCloud in the unified search: SoundCloudManager's search (playlists, albums, users, songs). */
object SearchSoundCloud : SearchState(), UnifiedSearchSource {
    /**
     * The row source name; it also selects this source's pages in SearchCommon.searchMore.
     */
    private const val SOURCE = "sound_cloud"
    private const val TITLE = "SoundCloud"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, SOURCE)

    fun searchMore(offset: Int): Flowable<List<SearchItem>> = SearchCommon.searchMore(SOURCE, offset)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        // Only type codes 1, 2, 3 and 5 are searched; code 4 (stations) or any other code gets a
        // null list and a null error with no request sent.
        if (type !in listOf(1, 2, 3, 5)) {
            callback(null, null)
            return
        }
        SoundCloudManager.search(key, type, offset, limit, object : MusicListCallback {
            override fun onSuccess(result: LPPlayMusicList?) {
                callback(result, null)
            }

            override fun onError(e: Exception?) {
                // A null error from the SDK is replaced, so a failure never reaches the callback
                // looking like an empty success.
                callback(null, e ?: Exception("SoundCloud search failed"))
            }
        })
    }
}
