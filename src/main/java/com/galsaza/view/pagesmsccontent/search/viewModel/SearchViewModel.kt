/*
 * Holds the state of a search screen: the query key, the chosen source and type, and a search
 * history exposed as LiveData. Each history change goes through LocalMusicUtils and then reposts
 * the whole history, so observers always get a fresh list. startSearch records the key and type in
 * SearchState and hands one shared emitter to every source searcher; their result lists are
 * gathered in timed batches and flattened back out on the main thread. getAllSearchResult reads
 * stored results for the current source and falls back to nasCacheResult.
 */
package com.galsaza.view.pagesmsccontent.search.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.LocalMusicUtils
import com.galsaza.view.pagesmsccontent.search.utils.SearchDeezer2
import com.galsaza.view.pagesmsccontent.search.utils.SearchNapster
import com.galsaza.view.pagesmsccontent.search.utils.SearchPandora
import com.galsaza.view.pagesmsccontent.search.utils.SearchQobuz
import com.galsaza.view.pagesmsccontent.search.utils.SearchRadio
import com.galsaza.view.pagesmsccontent.search.utils.SearchSoundCloud
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo
import com.galsaza.view.pagesmsccontent.search.utils.SearchState
import com.galsaza.view.pagesmsccontent.search.utils.SearchTidal
import com.galsaza.view.pagesmsccontent.search.utils.TuneInSearch
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class SearchViewModel : ViewModel() {
    val historyList = MutableLiveData<List<ContentBean>>()
    var nasCacheResult: List<SearchItem>? = null
    var searchKey: String = ""
    var searchSource: String = ""
    /**
     * Starts at 3; isSearchSong matches only 5, and startSearch checks this value against
     * rareList.
     */
    var searchType: Int = 3

    /**
     * Types listed here make startSearch gather up to 2 result lists per batch instead of 1.
     */
    private val rareList by lazy {
        arrayOf(
            SearchConstants.SEARCH_TYPE_ARTIST,
            SearchConstants.SEARCH_TYPE_ALBUM,
            SearchConstants.SEARCH_TYPE_SONG
        )
    }

    fun addIntoSearchHistory(item: LPPlayMusicList) {
        LocalMusicUtils.addItem(item)

        // postValue lets this run off the main thread; the LiveData receives a fresh read, not a
        // patched copy.
        historyList.postValue(getSearchHistory())
    }

    fun removeSearchHistory(item: LPPlayMusicList?) {
        LocalMusicUtils.removeItem(item)

        historyList.postValue(getSearchHistory())
    }

    fun clearSearchHistory() {
        LocalMusicUtils.clearItems()

        historyList.postValue(getSearchHistory())
    }

    fun getSearchHistory(): List<ContentBean> {
        return LocalMusicUtils.unlistedContents
    }

    fun isSearchSong(): Boolean {
        return searchType == 5
    }

    fun isSearchAma(): Boolean {
        return searchSource == "amazon_music"
    }

    fun getSourceTitle(source: String = searchSource): String {
        return SearchSourceInfo.sourceTitles[source] ?: source
    }

    fun getAllSearchResult(): List<SearchItem> {
        val list = SearchState.loadSearchResults(searchSource)
        if (list.isNotEmpty()) {
            return list
        }
        // When the stored list is empty and nasCacheResult is null, the empty stored list is
        // returned.
        return nasCacheResult ?: list
    }

    fun startSearch(): Flowable<List<SearchItem>> {
        // Batch size for buffer: with 1, each list is passed on as soon as it arrives; with 2, a
        // list waits up to 1.8 s for a second one.
        val parallent: Int = if (searchType in rareList) 2 else 1
        // All searchers share one emitter, so their lists interleave in one stream; BUFFER keeps
        // every emission when the subscriber is slow, and flatMap unpacks each batch so
        // subscribers still get single lists.
        return Flowable.create(FlowableOnSubscribe<List<SearchItem>> {
            // Runs before any searcher starts, so the key and type are recorded first; because of
            // subscribeOn, this block runs on an IO thread.
            SearchState.updateSearch(searchKey, searchType)
            SearchNapster.search(it)
            SearchQobuz.search(it)
            TuneInSearch.search(it)
            SearchTidal.search(it)
            SearchSoundCloud.search(it)
            SearchDeezer2.search(it)
            SearchPandora.search(it)
            SearchRadio.search(it)
        }, BackpressureStrategy.BUFFER)
            // Results from all sources are collected in 1.8 s batches
            .buffer(1800, TimeUnit.MILLISECONDS, parallent)
            .flatMap<List<SearchItem>> { Flowable.fromIterable(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateUserInfo() {
        viewModelScope.launch {
        }
    }
}
