package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * What the sources of the unified search share: a search of one source on its own io thread, its
 * results (the header and the first four) emitted once they are in, and the paging of the full
 * result page.
 */
object SearchCommon {
    /**
     * Runs the search of each source in parallel; the shared emitter is used by one source at a
     * time.
     */
    fun search(e: FlowableEmitter<List<SearchItem>>, vararg sources: String) {
        for (source in sources) {
            Schedulers.io().scheduleDirect {
                val list = SearchState.loadSearchResults(source)
                synchronized(e) {
                    SearchState.emitResults(source, list, e)
                }
            }
        }
    }

    /** The next page of source from offset, through the service registered under its title. */
    fun searchMore(source: String, offset: Int): Flowable<List<SearchItem>> =
        Flowable.create(LoadMoreSubscriber<Any>(source, offset), BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The same for a source that no title maps to (deezer2), by the title it is registered under. */
    fun searchMore(source: String, title: String, offset: Int): Flowable<List<SearchItem>> =
        Flowable.create<List<SearchItem>>({ emitter ->
            UnifiedSearchManager.loadMore(title, offset, LoadMoreHelper.callback(source, emitter))
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
