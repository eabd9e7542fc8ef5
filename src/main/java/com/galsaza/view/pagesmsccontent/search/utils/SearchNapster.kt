package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

/** Napster's part of the unified search (NapsterSearchManager, through SearchState). */
object SearchNapster : SearchState() {
    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, "napster")
}
