package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

/** The radio services of the unified search: iHeartRadio and vTuner, through SearchState. */
object SearchRadio : SearchState() {
    fun search(e: FlowableEmitter<List<SearchItem>>) = SearchCommon.search(e, "iHeartRadio", "vTuner")
}
