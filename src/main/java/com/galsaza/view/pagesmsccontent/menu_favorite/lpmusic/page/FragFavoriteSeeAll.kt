/*
 * Shows all favorites from one media source. It starts from the list passed to the constructor and
 * fetches more on demand. loadData sets the title from the header's mediaSource and sends the
 * initial list through onFavoritesLoaded. The load-more listener sets loadingMore and asks
 * LPMSFavoriteManager for more items from the same source. On the main thread, onFavoritesLoaded
 * either appends or replaces the adapter data according to loadingMore, ends the recycler view's
 * loading state, and sets load-more to whatever hasFavorites returns for that source.
 * updateMediaInfo rebinds the rows when the queue, the source or the metadata changes.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.vifa.home.R
import com.galsaza.action.lpmusiclibrary.LPMSFavoriteManager
import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback
import com.galsaza.view.pagesmsccontent.menu_favorite.common.adapter.FavoriteListAdapter
import com.galsaza.view.pagesmsccontent.menu_favorite.viewholder.FavoriteViewHolderFactory
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

/**
 * playList may be null, in which case a null mediaSource is used for the title lookup and for
 * every manager call.
 */
class FragFavoriteSeeAll(private val playList: LPPlayMusicList?) : BaseFragment(),
    LPDeviceMediaInfoObservable {
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var emptyView: View? = null
    private var recyclerView: LPRecyclerView? = null
    private var adapter: FavoriteListAdapter? = null
    private var adapterWrapper: LPRecyclerViewAdapter? = null
    /**
     * Starts false, so the constructor list replaces the adapter data. onLoadMore sets it to true
     * and nothing in this class clears it, so every result after the first load-more request is
     * appended.
     */
    private var loadingMore = false
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.frag_favorite_mix
    }

    override fun loadData() {
        // The title is found by passing the header's media source to getSourceForTitle and using
        // the result as an index into sourceTitles.
        titleView?.text = SearchSourceInfo.sourceTitles[SearchSourceInfo.getSourceForTitle(
            playList?.header?.mediaSource

        )

        ]

        // The initial list takes the same path as later pages. loadingMore is still false at this
        // point, so setData replaces the contents.
        onFavoritesLoaded(playList)
    }

    override fun initListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                FragmentHelper.popBackStack(this@FragFavoriteSeeAll)
            }
        })

        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Set before the request is made, so the response is appended instead of replacing
                // the list shown.
                loadingMore = true
                LPMSFavoriteManager.loadMoreFavoriteList(
                    playList?.header?.mediaSource,
                    object : FavoriteLoadCallback {
                        override fun onSuccess(list: LPPlayMusicList?) {
                            onFavoritesLoaded(list)
                        }

                        override fun onFailure(e: Exception?) {
                            // A failure passes null, so with loadingMore true appendData(null) is
                            // called, and the loading state is still ended.
                            onFavoritesLoaded(null)
                        }
                    }
                )
            }
        })
    }

    override fun initView() {
        backButton = rootView.findViewById(R.id.favorite_header_back)
        titleView = rootView.findViewById(R.id.favorite_header_title)
        recyclerView = rootView.findViewById(R.id.favorite_mix_list)
        emptyView = rootView.findViewById(R.id.favorite_mix_list_empty)

        adapter = FavoriteListAdapter(FavoriteViewHolderFactory(this), "Normal List")
        adapterWrapper = LPRecyclerViewAdapter(adapter!!)


        recyclerView?.setLayoutManager(LinearLayoutManager(AppContext.context))
        recyclerView?.setAdapter(adapterWrapper)
        // Load-more is left out here because updateLoadMoreState sets it after each result.
        recyclerView?.setPullRefreshEnabled(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        if ((notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED || notification.type == LPNotificationType.TRACK_SOURCE_CHANGED) || notification.type == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.runOnMainThread(object : Runnable {
                override fun run() {
                    adapterWrapper?.notifyDataSetChanged()
                }
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onFavoritesLoaded(c: LPPlayMusicList?) {
        // Posted to the main looper so that adapter and view updates run on the UI thread.
        handler.post(Runnable {
            if (loadingMore) {
                adapter?.appendData(c)
            } else {
                adapter?.setData(c)
            }
            // Ends the recycler view's loading state and reports the current item count, or 0 when
            // there is no adapter.
            recyclerView?.refreshComplete((adapter?.itemCount) ?: 0)
            adapterWrapper?.notifyDataSetChanged()
            // Checked again after every result, so load-more stays enabled only while hasFavorites
            // returns true for this source.
            updateLoadMoreState()

            // If adapter is null, the comparison is false and the empty view is hidden.
            if (adapter?.itemCount == 0) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
        })
    }

    fun updateLoadMoreState() {
        recyclerView?.setLoadMoreEnabled(
            LPMSFavoriteManager.hasFavorites(
                playList?.header?.mediaSource
            )
        )
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
