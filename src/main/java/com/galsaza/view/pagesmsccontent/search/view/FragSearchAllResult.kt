/*
 * Shows the full result list for one search source, seeded from the view model's stored results,
 * and appends further pages as the user scrolls for sources named in searchSources. initView
 * builds the adapter, so it must run before setupLoadMore and loadData, which both use it.
 * itemCount counts the items shown so far and is sent as the offset for the next page.
 */
package com.galsaza.view.pagesmsccontent.search.view

import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.rxjava.rxlife.life
import com.vifa.home.R
import com.galsaza.utils.statusbar.ViewUtils
import com.galsaza.view.custom_view.CustomLoadMoreView
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchCommon
import com.galsaza.view.pagesmsccontent.search.utils.SearchDeezer2
import com.galsaza.view.pagesmsccontent.search.utils.SearchSoundCloud
import com.galsaza.view.pagesmsccontent.search.utils.SearchSpotify
import com.galsaza.view.pagesmsccontent.search.utils.SearchTidal
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.frag_search_all_result.*

class FragSearchAllResult : SearchBaseFragment(R.layout.frag_search_all_result) {
    //支持分页加载的搜索源
    private val searchSources = arrayOf("Tidal", "sound_cloud", "Spotify", "deezer", "deezer2", "qobuz", "iHeartRadio")
    lateinit var adapter: SearchResultAdapter
    lateinit var loadMore: BaseLoadMoreModule
    // Starts at the size of the first results and grows by each page's size; for example, 20 shown
    // items plus a 20-item page make the next offset 40.
    var itemCount = 0

    private fun setupLoadMore() {
        val source = viewModel.searchSource
        // Sources not in the array get no load-more listener, and loadMore is left unassigned.
        if (!searchSources.contains(source)) return
        itemCount = adapter.data.size
        loadMore = adapter.loadMoreModule
        loadMore.loadMoreView = CustomLoadMoreView()
        loadMore.setOnLoadMoreListener {
            // Sources without their own branch, such as "deezer", "qobuz" and "iHeartRadio", fall
            // to SearchCommon with the source name.
            when (source) {
                "sound_cloud" -> subscribeSearch(SearchSoundCloud.searchMore(itemCount))
                "Spotify" -> subscribeSearch(SearchSpotify.searchMore(itemCount))
                "Tidal" -> subscribeSearch(SearchTidal.searchMore(itemCount))
                "deezer2" -> subscribeSearch(SearchDeezer2.searchMore(itemCount))
                else -> subscribeSearch(SearchCommon.searchMore(source, itemCount))
            }
        }
    }

    // Called only from the load-more listener, so loadMore is already assigned here; an error
    // marks the load as failed and completion ends paging.
    fun subscribeSearch(flow: Flowable<List<SearchItem>>) {
        flow.doOnError {
            loadMore.loadMoreFail()
        }.doOnComplete {
            loadMore.loadMoreEnd(true)
        }.life(this).subscribe({
            itemCount += it.size
            adapter.addData(it)
            loadMore.loadMoreComplete()
        }, { })
    }

    override fun initView() {
        ViewUtils.setStatusBarPadding(rootView, true)
        tv_title.text = viewModel.getSourceTitle()
        val list = viewModel.getAllSearchResult()
        adapter = SearchResultAdapter(ArrayList()).apply {
            setList(list)
        }
        recyclerView.apply {
            adapter = this@FragSearchAllResult.adapter
            itemAnimator = null
        }
        setupLoadMore()
    }

    override fun loadData() {
        f_back.setOnClickListener {
            popFragment()
        }
        // A child view click plays the item without recording it in search history.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            playSearchItem(item, position)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (!item.isSeeMore) {//"see more" 项不添加到历史记录
                // playIndex is set before the conversion so that the history entry keeps the list
                // position.
                item.playIndex = position
                viewModel.addIntoSearchHistory(item.covert2LPPlayMusicList())
            }
            playSearchResult(item, position)
        }
    }

    override fun onMediaInfoChanged() {
        refreshAdapter(adapter)
    }
}
