/*
 * Fetches one further page of unified search results for a single source as a Flowable. On
 * subscribe, the source key is turned into a service title, and UnifiedSearchManager.loadMore is
 * called with that title and the page. Its callback drives the emitter. A page with items becomes
 * one list of SearchItem. A page with status done, or with no items, completes the stream. A
 * failure is passed on as an error.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.galsaza.action.log.AppLogger
import com.galsaza.action.unifiedsearch.UnifiedSearchManager
import com.galsaza.action.unifiedsearch.callback.UnifiedSearchCallback
import com.galsaza.action.unifiedsearch.model.UnifiedLoadResult
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

internal class LoadMoreSubscriber<T>(private val source: String,
                                      private val page: Int) : FlowableOnSubscribe<List<SearchItem>> {

    override fun subscribe(emitter: FlowableEmitter<List<SearchItem>>) {
        // Sources with no title mapping, such as deezer2, give null here, and that null is passed
        // on to loadMore.
        val title = SearchSourceInfo.findTitleForSource(source)

        UnifiedSearchManager.loadMore(title, page,
                object: UnifiedSearchCallback {
                    override fun onSuccess(result: UnifiedLoadResult) {
                        val resultList = result.resultList
                        val size = resultList?.list?.size ?: 0
                        AppLogger.log("Music-Search", "UnifiedSearch"
                                + ":loadMore"
                                + ":onSuccess:source=" + source
                                + ",size=" + size
                        )

                        if (emitter.isCancelled) {
                            return
                        }

                        // A null result list counts as size 0, so a missing list completes the
                        // stream just as the done status does.
                        if ("done" == result.status || size == 0) {
                            emitter.onComplete()

                            return
                        }

                        val items = LoadMoreHelper.toSearchItems(source, result)

                        emitter.onNext(items)

                    }

                    override fun onFailed(e: Throwable, sourceType: String) {
                        AppLogger.log("Music-Search", "UnifiedSearch"
                                + ":loadMore"
                                + ":onFailed:e=" + e
                        )

                        emitter.onError(e)
                    }

                }
        )
    }
}
