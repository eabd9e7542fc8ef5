package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

/** Qobuz's part of the unified search (QobuzSearchManager, through SearchState). */
object SearchQobuz : SearchState() {
    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, "qobuz")
}
