/*
 * Holds the current search query in process-wide companion state and turns each source's search
 * results into SearchItem lists. updateSearch stores the key and type. loadSearchResults,
 * emitResults and TuneInSearch read them later, so a search uses whatever updateSearch last set.
 * loadSearchResults picks the per-source search call, narrows its result to the current type and
 * wraps each entry. emitResults then sends a short preview, headed by the source item, to a
 * Flowable emitter.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.sources.deezer.DeezerSearchManager
import com.galsaza.action.unifiedsearch.sources.iheartradio.IHeartRadioSearchManager
import com.galsaza.action.unifiedsearch.sources.napster.NapsterSearchManager
import com.galsaza.action.unifiedsearch.sources.qobuz.QobuzSearchManager
import com.galsaza.action.unifiedsearch.sources.vtuner.VTunerSearchManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

open class SearchState {
    companion object {
        /**
         * Shared by every caller; empty until updateSearch is first called.
         */
        var searchKey = ""
        /**
         * Defaults to 3, the Artist code in SearchSourceInfo.contentTypeNames.
         */
        var searchType = 3

        /**
         * Sources without a branch here, such as local_music, Nas or sound_machine, leave
         * resultList null and so return an empty list. A null search result does the same.
         */
        fun loadSearchResults(source: String): List<SearchItem> {
            val currentSearchKey = searchKey
            var resultList: LPPlayMusicList? = null
            when (source) {
                "amazon_music" -> {
                    resultList = SearchAmazonMusic.search(searchKey, false)
                }
                "amazon_music_my_music" -> {
                    resultList = SearchAmazonMusic.search(searchKey, true)
                }
                "deezer" -> {
                    val manager = DeezerSearchManager.instance

                    resultList = manager.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "deezer2" -> {
                    resultList = SearchDeezer2.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "iHeartRadio" -> {
                    val searchResult = IHeartRadioSearchManager
                            .getManager().search(currentSearchKey)
                    if (searchResult != null) {
                        resultList = searchResult.getResultWithType(searchType)
                    }
                }
                "napster" -> {
                    val manager = NapsterSearchManager.getManager()

                    resultList = manager.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "Pandora" -> {
                    resultList = SearchPandora.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "qobuz" -> {
                    val manager = QobuzSearchManager.getManager()

                    resultList = manager.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "sound_cloud" -> {
                    resultList = SearchSoundCloud.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "Tidal" -> {
                    resultList = SearchTidal.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "TuneIn" -> {
                    // TuneIn is only read from the cache that TuneInSearch fills for the current
                    // TuneIn user. Nothing is searched here, so without a prior
                    // TuneInSearch.search this gives an empty list.
                    resultList = TuneInSearch.getCachedResult(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
                "vTuner" -> {
                    val manager = VTunerSearchManager.getManager()
                    resultList = manager.search(currentSearchKey)?.let {
                        it.getResultWithType(searchType)
                    }
                }
            }
            return buildSearchItems(source, searchType, resultList)
        }

        val currentDevice: DeviceItem
            get() = WAApplication.me.currentDevice

        /**
         * Example: 10 results give 5 items, the source header from buildSearchItem followed by the
         * first 4. No results still produce an emission, with no header, so subscribers learn the
         * source had nothing. A cancelled emitter receives nothing.
         */
        fun emitResults(source: String, list: List<SearchItem>, e: FlowableEmitter<List<SearchItem>>) {
            if (e.isCancelled) {
                return
            }

            val result = mutableListOf<SearchItem>()

            if (list.isEmpty()) {
                // If there is no search result, return empty list
                e.onNext(result)
                return
            }

            result.add(SearchSourceInfo.buildSearchItem(source))
            result.addAll(list.take(4))

            e.onNext(result)
        }

        /**
         * Reads the itemType of the first entry only; a null list, a null inner list or an empty
         * list gives 3.
         */
        fun getFirstItemType(list: LPPlayMusicList?): Int {
            val item = list?.list?.firstOrNull()
            return item?.itemType ?: 3
        }

        fun updateSearch(key: String, type: Int) {
            searchKey = key
            searchType = type
            // The full-result pages load further pages of this same search.
            UnifiedSearchManager.updateQuery(key, type)
        }

        /**
         * Creates one SearchItem per entry, each also holding the whole list and the type. A null
         * list or a null inner list gives an empty result.
         */
        fun buildSearchItems(source: String,
                             searchType: Int,
                             list: LPPlayMusicList?): List<SearchItem> {
            val result = mutableListOf<SearchItem>()
            list?.let {
                if (it.list != null) {
                    for (item in it.list) {
                        result.add(SearchItem(source, searchType, list, item))
                    }
                }
            }
            return result
        }
    }

    /**
     * Belongs to each instance, unlike the shared query state in the companion.
     */
    var page = 0
}
