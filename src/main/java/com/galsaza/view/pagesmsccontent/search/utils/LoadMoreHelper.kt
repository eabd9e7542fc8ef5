package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.callback.UnifiedSearchCallback
import com.galsaza.action.unifiedsearch.model.UnifiedLoadResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

object LoadMoreHelper {
    /** A further page's results as rows of source, of the current search type. */
    fun toSearchItems(source: String, result: UnifiedLoadResult): List<SearchItem> =
        SearchState.buildSearchItems(source, SearchState.searchType, result.resultList)

    /** Emits one page: its rows, or completion when the source has no more. */
    fun callback(source: String, emitter: FlowableEmitter<List<SearchItem>>) = object : UnifiedSearchCallback {
        override fun onSuccess(result: UnifiedLoadResult) {
            if (emitter.isCancelled) return
            val items = toSearchItems(source, result)
            if ("done" == result.status || items.isEmpty()) {
                emitter.onComplete()
            } else {
                emitter.onNext(items)
            }
        }

        override fun onFailed(e: Throwable, sourceType: String) {
            if (emitter.isCancelled) return
            emitter.onError(e)
        }
    }
}
