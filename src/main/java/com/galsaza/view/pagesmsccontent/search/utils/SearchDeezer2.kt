package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.PlayMusicListCallback
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

/**
 * Deezer (the second Deezer service) in the unified search: DeezerManager's typed search, filled
 * into the search templates its home page stored. It answers one page, so further pages are cut
 * from it.
 */
object SearchDeezer2 : SearchState(), UnifiedSearchSource {
    private const val SOURCE = "deezer2"
    private const val TITLE = "Deezer2"

    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, SOURCE)

    // No title maps to deezer2, so its pages go by the title it is registered under.
    fun searchMore(offset: Int): Flowable<List<SearchItem>> = SearchCommon.searchMore(SOURCE, TITLE, offset)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        DeezerManager.fetchTypedPlayList(key, type, object : PlayMusicListCallback {
            override fun onListLoaded(playMusicList: LPPlayMusicList?) {
                val items = playMusicList?.list
                if (playMusicList != null && items != null) {
                    playMusicList.list = items.drop(offset).take(limit).toMutableList()
                }
                callback(playMusicList, null)
            }

            override fun onError(error: Exception?) {
                callback(null, error ?: Exception("Deezer search failed"))
            }
        })
    }
}
