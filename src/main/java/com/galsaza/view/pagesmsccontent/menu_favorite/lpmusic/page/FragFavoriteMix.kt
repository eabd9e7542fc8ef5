/*
 * Shows one favorites list in a fragment. initView binds the views and wraps a FavoriteListAdapter
 * in an LPRecyclerViewAdapter, initListener wires the back button, and loadData sets the header
 * title and asks LPMSFavoriteManager for the list matching pageType. Success and failure both end
 * in onFavoritesLoaded, which moves to the main thread to fill the adapter and switch the empty
 * view. Values from setPageType and setTitle only take effect if they are set before loadData
 * reads them. updateMediaInfo redraws the rows when a queue, source or metadata notification
 * arrives.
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
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.lpmusiclibrary.LPMSFavoriteManager
import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback
import com.galsaza.view.pagesmsccontent.menu_favorite.common.adapter.FavoriteListAdapter
import com.galsaza.view.pagesmsccontent.menu_favorite.viewholder.FavoriteViewHolderFactory

class FragFavoriteMix : BaseFragment(), LPDeviceMediaInfoObservable {
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var emptyView: View? = null
    private var recyclerView: LPRecyclerView? = null
    private var mixAdapter: FavoriteListAdapter? = null
    private var adapterWrapper: LPRecyclerViewAdapter? = null
    /**
     * Passed to loadFavoriteList; it stays 0 unless setPageType is called.
     */
    private var pageType = 0
    /**
     * Shown in the header by loadData; it stays "0" unless setTitle is called.
     */
    private var title = "0"
    /**
     * Bound to the main looper, so load results from any thread touch views on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.frag_favorite_mix
    }

    override fun loadData() {
        titleView?.text = title
        loadFavorites()
    }

    private fun loadFavorites() {
        showLoadingView()
        // A failure is mapped to a null list, so the same path still dismisses the loading view
        // and shows the empty state.
        LPMSFavoriteManager.loadFavoriteList(
            pageType,
            object : FavoriteLoadCallback {
                override fun onSuccess(list: LPPlayMusicList?) {
                    onFavoritesLoaded(list)
                }

                override fun onFailure(e: Exception?) {
                    onFavoritesLoaded(null)
                }
            }
        )
    }

    override fun initListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                FragmentHelper.popBackStack(this@FragFavoriteMix)
            }
        })
    }

    override fun initView() {
        backButton = rootView.findViewById(R.id.favorite_header_back)
        titleView = rootView.findViewById(R.id.favorite_header_title)
        recyclerView = rootView.findViewById(R.id.favorite_mix_list)
        (rootView.findViewById<View?>(R.id.favorite_mix_empty_tips1) as TextView).text =
            SkinUtils.getString("NewFavorite_Play_some_music_first")
        (rootView.findViewById<View?>(R.id.favorite_mix_empty_tips2) as TextView).text =
            SkinUtils.getString(
                "NewFavorite_Your_favorite_song__playlist__station_will_show_here"
            )
        emptyView = rootView.findViewById(R.id.favorite_mix_list_empty)

        mixAdapter = FavoriteListAdapter(FavoriteViewHolderFactory(this), "Mix List")
        // The recycler view holds this wrapper, so change notifications go to it rather than to
        // mixAdapter.
        adapterWrapper = LPRecyclerViewAdapter(mixAdapter!!)


        recyclerView?.setLayoutManager(LinearLayoutManager(AppContext.context))
        recyclerView?.setAdapter(adapterWrapper)
        // The whole list arrives in one call, so paging and pull-to-refresh are both turned off.
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onFavoritesLoaded(c: LPPlayMusicList?) {
        // Posted because the thread that runs the load callback is not fixed here.
        mainHandler.post(object : Runnable {
            override fun run() {
                dismissLoadingView()

                mixAdapter?.setData(c)
                adapterWrapper?.notifyDataSetChanged()


                // If mixAdapter is null, the comparison is false and the empty view stays hidden.
                if (mixAdapter?.itemCount == 0) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        // Only these three notification types cause a redraw. The rows are rebound from the data
        // already held, and nothing is reloaded.
        if ((notification.type === LPNotificationType.CURRENT_QUEUE_CHANGED || notification.type === LPNotificationType.TRACK_SOURCE_CHANGED) || notification.type === LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.runOnMainThread(object : Runnable {
                override fun run() {
                    adapterWrapper?.notifyDataSetChanged()
                }
            })
        }
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
