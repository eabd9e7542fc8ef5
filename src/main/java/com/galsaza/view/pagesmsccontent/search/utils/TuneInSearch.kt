/*
 * Runs TuneIn genre searches and caches their results per TuneIn user id and search key. search
 * sets the current user and serves a cached result for the current key and type when there is one.
 * Otherwise it starts TuneInManager.searchGenre with a TuneInResultCallback, which stores the
 * result and emits its list through SearchState.emitResults. SearchState.loadSearchResults reads
 * this same cache for TuneIn.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.tunein.TuneInManager
import com.common.tunein.callback.GenreSearchCallback
import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

object TuneInSearch : SearchState() {
    // Cached results per TuneIn user id, each keyed by search key
    private val resultsCache =
            mutableMapOf<String, Map<String, UnifiedSearchResult>>()
    private var currentUserId = ""


    /**
     * Reuses the cached object for this key when present and overwrites its four lists, which all
     * become null when result is null. The user's map is then replaced with a single entry, so
     * caching rock after jazz leaves only rock. Empty or null keys are not cached.
     */
    private fun cacheResult(searchKey: String?, result: TuneInGenreSearchResult?) {
        if (searchKey.isNullOrEmpty()) {
            return
        }

        val cachedResult = getCachedResult(searchKey)
                ?: UnifiedSearchResult()

        cachedResult.artists = result?.artist
        cachedResult.stations = result?.station
        cachedResult.shows = result?.show
        cachedResult.episodes = result?.episode

        resultsCache[currentUserId] = mutableMapOf(searchKey to cachedResult)
    }

    fun getCachedResult(searchKey: String?) =
            resultsCache[currentUserId]?.get(searchKey)

    /**
     * Reads the type at call time, so a type change during a request changes which list is
     * emitted. Any code other than 3, 4, 7 or 8 gives null.
     */
    fun getListForType(result: TuneInGenreSearchResult): LPPlayMusicList? {
        when (SearchState.searchType) {
            3 -> {
                return result.artist
            }
            4 -> {
                return result.station
            }
            7 -> {
                return result.show
            }
            8 -> {
                return result.episode
            }
        }

        return null
    }

    fun emitList(list: LPPlayMusicList?,
                 e: FlowableEmitter<List<SearchItem>>) {
        if (e.isCancelled) {
            return
        }

        val items = SearchState.buildSearchItems(source = "TuneIn",
                searchType = SearchState.searchType,
                list = list)

        SearchState.emitResults(source = "TuneIn",
                list = items,
                e = e)
    }

    fun search(e: FlowableEmitter<List<SearchItem>>) {
        // When this returns true, the method ends without emitting anything on e.
        if (LocalMusicHelper.containsSource("newTuneIn", null)) {
            return
        }

        // Set before the cache read so the lookup uses the current account's entries.
        currentUserId = AccountSourceHelper
                .getSourceEntry("newTuneIn")
                .userId

        val cachedResult = getCachedResult(SearchState.searchKey)
        val list = cachedResult?.getResultWithType(SearchState.searchType)

        list?.let {
            emitList(list, e)

            return
        }

        val manager = TuneInManager.getInstance()

        val searchKey = SearchState.searchKey
        manager.searchGenre(searchKey, TuneInResultCallback(e))
    }

    class TuneInResultCallback internal constructor(private val emitter: FlowableEmitter<List<SearchItem>>) :
            GenreSearchCallback {
        // The key is read when the search starts, so the result is cached under the key it was
        // requested for.
        private val searchKey = SearchState.searchKey

        override fun onResult(genreSearchResult: TuneInGenreSearchResult) {
            TuneInSearch.cacheResult(searchKey, genreSearchResult)

            val list = TuneInSearch.getListForType(genreSearchResult)

            TuneInSearch.emitList(list, emitter)
        }

        override fun onError(exception: Exception) {
            // A failure is emitted as an empty list, the same as a search with no results.
            TuneInSearch.emitList(null, emitter)
        }
    }
}
