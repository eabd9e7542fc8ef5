/*
 * Plugs Pandora into the unified search. Registering under TITLE lets UnifiedSearchManager reach
 * load, while SOURCE is the name under which SearchCommon.search loads and emits rows through
 * SearchState. load sends PandoraApi one request, takes the list of the requested type from the
 * answer and cuts the page from offset to offset plus limit out of it locally. It then reports
 * through the callback; on failure the callback always gets a non-null exception.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.UnifiedSearchSource
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.prirovio.api.PandoraApi
import com.prirovio.api.callback.PandoraInfoCallback
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmspandora.bean.PandoraMusicListHolder
import io.reactivex.FlowableEmitter

/** Pandora in the unified search: artists (3), genre stations (4) and songs (5) its search finds. */
object SearchPandora : SearchState(), UnifiedSearchSource {
    /**
     * Used for the emitted rows; TITLE, not this, is the key in UnifiedSearchManager.
     */
    private const val SOURCE = "Pandora"
    private const val TITLE = "Pandora2"

    /**
     * Kotlin runs this on first access to the object, so the source is registered only once
     * something touches SearchPandora.
     */
    init {
        UnifiedSearchManager.register(TITLE, this)
    }

    fun search(key: String): UnifiedSearchResult? = UnifiedSearchManager.search(TITLE, key)

    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, SOURCE)

    override fun load(key: String, type: Int, offset: Int, limit: Int, callback: (LPPlayMusicList?, Exception?) -> Unit) {
        PandoraApi.search(key, object : PandoraInfoCallback {
            override fun onSuccess(info: PandoraMusicListHolder?) {
                // One answer holds every match, so a page is cut from it.
                val list = info?.getMusicListByType(type)
                val items = list?.list
                if (list != null && items != null) {
                    // For example, offset 20 and limit 10 over 35 matches keep matches 20 to 29;
                    // an offset past the end leaves an empty list, not null.
                    list.list = items.drop(offset).take(limit).toMutableList()
                }
                // A null list (nothing of that type) also arrives with no error.
                callback(list, null)
            }

            override fun onError(e: Exception?) {
                callback(null, e ?: Exception("Pandora search failed"))
            }
        })
    }
}
