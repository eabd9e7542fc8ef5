/*
 * Shows a detail page for one Deezer item: a header with cover, title, subtitle and menu buttons
 * above a paged list of the item's contents. loadData calls fetchDetail, which either asks
 * DeezerManager.fetchTrackDetail (itemType 3 or genres) or requests a URL and parses a
 * DeezerResult; both paths end in onDetailLoaded, which posts to the main thread to fill the
 * adapter, store the next page URL and set menu visibility. currentItem is the shared state:
 * responses that carry a fresher item replace it through updateCurrentItem, and the header is
 * redrawn from it. loadingMore decides whether a response is appended as a page or replaces the
 * list, while menu clicks and NotificationHub notifications read and refresh the same fields.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.view.DeezerMenuPopup
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationHub
import com.zentalia.widget.CustomDetailView
import com.lib.app.AppContext as LPMSConfig
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.DeezerPlayItemCallback
import com.zentalia.deezer.callback.RetryCallback
import com.common.callback.ConfirmCallback
import com.garlemex.res.DeezerDrawables
import com.garlemex.res.DeezerLayouts
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.ui.adapter.PlaylistAdapter
import com.lpms.ui.factory.AdapterTypeFactory
import com.common.util.KeyboardUtils2

/**
 * currentItem must be supplied through setDetailItem or setCurrentItem before initView and
 * loadData run, because both read it to draw the header and to pick the first request.
 */
class FragDeezerDetail : FragDeezerBase() {

    private var detailView: CustomDetailView? = null
    private var recyclerView: LPRecyclerView? = null
    /**
     * Holds the loaded sections; recyclerView is given wrapperAdapter, which wraps it, so change
     * notifications go to wrapperAdapter.
     */
    private var playlistAdapter: PlaylistAdapter? = null
    private var wrapperAdapter: WrapperAdapter? = null

    /**
     * Taken from header.next of the last loaded page; null or empty means there are no more pages,
     * and it also decides whether load-more is enabled.
     */
    private var nextUrl: String? = null
    /**
     * Set true by the load-more listener and set back to false only in onNotification, so after
     * the first page request every later fetchDetail pages from nextUrl and onDetailLoaded
     * appends.
     */
    private var loadingMore = false

    //当前显示的本地Item数据
    private var currentItem: LPDeezerPlayItem? = null
    /**
     * The section whose first entry has itemType 5 or 8, chosen in onDetailLoaded; while null,
     * buildPlayList returns null and the play and menu-two buttons are hidden.
     */
    private var musicList: LPPlayMusicList? = null
    /**
     * Passed to the adapter in refreshAdapter; onDetailLoaded sets it to "Normal List", "Episode",
     * "Gallery", "Genres" or "Reveal".
     */
    private var category: String = "Normal List"

    /**
     * View updates from callbacks are posted through this handler so they reach the views on the
     * main thread whichever thread the callback runs on.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The album, artist, playlist or genre this page shows; set before the page is added. */
    fun setDetailItem(item: LPDeezerPlayItem?) {
        currentItem = item
    }

    override fun getLayoutId(): Int {
        return DeezerLayouts.fragDeezerDetail
    }

    /**
     * Genres skip the menu-one icon because initView hides menu one for them.
     */
    override fun loadData() {
        showLoadingView()
        fetchDetail()
        if (currentItem != null) {
            if (currentItem!!.isGenre) {
                //do nothing
            } else {
                updateMenuOneImage()
            }
        }
    }

    override fun initListener() {
        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Must be set before fetchDetail so the request uses nextUrl and the result is
                // appended instead of replacing the list.
                loadingMore = true
                fetchDetail()
            }
        })
        detailView?.setOnMenuItemClickListener(object : CustomDetailView.MenuItemClickListener {
            override fun onMenuTwoClick() {
                // Returns null until onDetailLoaded has found a track section, so the button does
                // nothing before then.
                val mPlayList = buildPlayList()
                if (mPlayList != null) {
                    LPMSConfig.provider.openPlaylist(this@FragDeezerDetail, mPlayList)
                }
            }

            override fun onMenuThreeClick() {
                val mPlayList = buildPlayList()
                if (mPlayList != null) {
                    DeezerMenuPopup.showWithItems(this@FragDeezerDetail, mPlayList, musicList?.list)
                }
            }

            override fun onPlayClick() {
                val mPlayList = buildPlayList()
                if (mPlayList != null) {
                    // The picker gets the first track's id, or null when the list is empty.
                    LPMSConfig.provider.showPlaylistPicker(activity, mPlayList, musicList?.list?.firstOrNull()?.trackId)
                }
            }

            // Two modes: when the item has playlistDelete it is treated as a deletable playlist
            // and removed after a confirm dialog; otherwise the collection URL is requested to
            // toggle its favourite state.
            override fun onMenuOneClick() {
                if (currentItem?.playlistDelete != null) {
                    val mTitle = LPMSConfig.getSafeString(DeezerStrings.deletePlaylistTitle)
                    val parent = LPMSConfig.getSafeString(DeezerStrings.deletePlaylistMsg)
                    // The message resource is a format template that receives the playlist's
                    // trackName.
                    val mContent = String.format(parent, currentItem?.trackName)
                    val mCancel = LPMSConfig.getSafeString(DeezerStrings.cancel)
                    val mConfirm = LPMSConfig.getSafeString(DeezerStrings.confirm)
                    KeyboardUtils2.showConfirmDialog(
                        activity, mTitle, mContent, mCancel, mConfirm,
                        object : ConfirmCallback {
                            override fun onConfirm() {
                                showLoadingView()
                                val mDeleteUrl = currentItem?.playlistDelete?.trackUrl
                                DeezerManager.requestData(mDeleteUrl, object : RetryCallback() {
                                    override fun onError(e: Exception?) {
                                        dismissLoadingView()
                                    }

                                    override fun onResult(json: String?) {
                                        dismissLoadingView()
                                        // Type 2 announces the deleted item as JSON to other
                                        // pages, then this page closes because its item no longer
                                        // exists.
                                        NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("Deezer2").type(2).payload(JsonUtils.toJson(currentItem)).build())
                                        FragmentHelper.popBackStack(this@FragDeezerDetail)
                                    }
                                })
                            }

                            override fun onCancel() {}
                        })
                } else {
                    showLoadingView()
                    val url: String? = currentItem?.collection?.trackUrl
                    DeezerManager.requestData(url, object : RetryCallback() {
                        override fun onError(e: Exception?) {
                            dismissLoadingView()
                        }

                        override fun onResult(json: String?) {
                            dismissLoadingView()

                            //notify the favorite change
                            val type = if (currentItem?.collection?.isStatus == true) 5 else 4
                            NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("Deezer2").type(type).payload(JsonUtils.toJson(currentItem)).build())

                            //check status
                            val result: DeezerResult? = JsonUtils.fromJson(json, DeezerResult::class.java)
                            val context = result?.context
                            if (context != null) {
                                // The response context yields the item with its new favourite
                                // state; updateCurrentItem then redraws the menu-one icon from it.
                                val item = context.getDeezerPlayItem(0, currentItem?.searchUrl, context)
                                if (item != null) {
                                    updateCurrentItem(item)
                                }
                            }
                        }
                    })
                }
            }

            override fun onShuffleClick() {}
            override fun onMenuFourClick() {}
        })
    }


    private fun fetchDetail() {
        // The first request uses the item's own URL; paging requests swap in nextUrl.
        var mUrl: String? = currentItem?.trackUrl
        if (loadingMore) {
            // No next page: the spinner is stopped and the list is told loading finished with the
            // current count, and nothing is requested.
            if (nextUrl.isNullOrEmpty()) {
                dismissLoadingView()
                recyclerView?.refreshComplete(playlistAdapter?.itemCount ?: 0)
                return
            }
            mUrl = nextUrl
        }

        // items of type 3 and genres are loaded through the manager, the rest by url
        if (currentItem != null && currentItem!!.itemType == 3 || currentItem != null && currentItem!!.isGenre) {
            DeezerManager.fetchTrackDetail(currentItem, object : DeezerPlayItemCallback {
                override fun onSuccess(list: List<LPPlayMusicList>?) {
                    onDetailLoaded(list)
                }

                override fun onError(e: Exception?) {
                    onDetailLoaded(null)
                }

                // The manager can report a fuller version of the item, which refreshes the header
                // before or alongside the list.
                override fun onPlayItem(playItem: LPDeezerPlayItem?) {
                    if (playItem != null) {
                        updateCurrentItem(playItem)
                    }
                }
            })
        } else {
            DeezerManager.requestData(mUrl, object : RetryCallback() {
                override fun onError(e: Exception?) {
                    onDetailLoaded(null)
                }

                override fun onResult(json: String?) {
                    val result = JsonUtils.fromJson(json, DeezerResult::class.java)
                    if (result != null) {
                        // Index 0 of the result describes the page's own item; it refreshes the
                        // header.
                        val item = result.getDeezerPlayItem(0, mUrl, result)
                        if (item != null) {
                            updateCurrentItem(item)
                        }
                        // Reads currentItem after the possible replacement above, so the list is
                        // built against the fresh item.
                        val mMusicList = result.getLPPlayMusicList(currentItem, mUrl)
                        if (mMusicList != null) {
                            onDetailLoaded(listOf(mMusicList))
                            return
                        }
                    }
                    // A response that parses to no result or no list is routed to onError with the
                    // raw JSON as message, so onDetailLoaded(null) still stops the spinner.
                    onError(Exception(json))
                }
            })
        }
    }

    /**
     * Builds a playable list from the track section's header and its first two entries; each entry
     * missing from a short list is passed as null.
     */
    private fun buildPlayList(): LPPlayMusicList? {
        if (musicList == null) {
            return null
        }
        val header = musicList!!.header as LPDeezerHeader

        return DeezerManager.buildPlayMusicList(header, getPlayItem(0), getPlayItem(1))
    }

    /**
     * Returns null when musicList is null or the index is past the end; with one track, index 0
     * gives it and index 1 gives null.
     */
    private fun getPlayItem(index: Int): LPDeezerPlayItem? {
        if (musicList == null) {
            return null
        }
        val items = musicList!!.list
        if (items != null && items.size > index) {
            return items[index] as LPDeezerPlayItem
        }
        return null
    }

    /**
     * The wrapper is set on the recycler again after the category changes so the rows are rebound
     * with the layout manager chosen just before.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter() {
        playlistAdapter?.setCategory(category)
        recyclerView?.setAdapter(wrapperAdapter)
        wrapperAdapter?.notifyDataSetChanged()
    }

    /**
     * Traced by type: 1 or 2 always true; 3 true if the item has playlistInsert, false if not
     * logged in, otherwise true only when the provider has the "Deezer2" module enabled; every
     * other type false.
     */
    private fun canShowMenuThree(): Boolean {
        val itemType = currentItem?.itemType
        if (itemType == 2 || itemType == 1) {
            return true
        }
        if (itemType != 3) {
            return false
        }
        //检查当前playlist是不是我添加的（我的播放列表）
        if (currentItem?.playlistInsert != null) {
            return true
        }
        if (!DeezerManager.isLoggedIn) {
            return false
        }
        //检查当前登录的账号的播放列表
        val provider = LPMSConfig.provider
        return provider != null && provider.isModuleEnabled("Deezer2")
    }

    /**
     * currentItem changes at once, while the view changes are posted. Menu-one visibility is
     * recomputed only for items without playlistDelete, so a deletable playlist keeps its current
     * visibility.
     */
    private fun updateCurrentItem(item: LPDeezerPlayItem?) {
        currentItem = item
        updateMenuOneImage()
        handler.post(object : Runnable {
            override fun run() {
                if (currentItem?.playlistDelete == null) {
                    detailView?.setMenuOneVisible(currentItem != null && !currentItem!!.isGenre && currentItem?.collection != null)
                }

                updateSubTitle()
                detailView?.setMenuThreeVisible(canShowMenuThree())

                //detailed cover
                detailView?.setCover(currentItem?.trackImage ?: "")
            }
        })
    }

    /**
     * Only the first section of the adapter is searched, by trackId with TextUtils.equals, and
     * only the first match is removed; an item not found changes nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeItem(item: LPDeezerPlayItem) {
        val list: MutableList<LPPlayItem> = playlistAdapter?.getData()?.firstOrNull()?.list ?: return
        val index = list.indexOfFirst { e: LPPlayItem -> TextUtils.equals(item.trackId, e.trackId) }

        if (index >= 0 && list.size > index) {
            list.removeAt(index)
            handler.post(object : Runnable {
                override fun run() {
                    wrapperAdapter?.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Priority: delete icon for a deletable playlist, then favorited when the collection status is
     * true, else favorite.
     */
    private fun updateMenuOneImage() {
        handler.post(object : Runnable {
            override fun run() {
                if (currentItem?.playlistDelete != null) {
                    detailView?.setMenuOneImage(DeezerDrawables.deletePlaylist)
                } else {
                    val collection = currentItem?.collection
                    if (collection != null && collection.isStatus) {
                        detailView?.setMenuOneImage(DeezerDrawables.favorited)
                    } else {
                        detailView?.setMenuOneImage(DeezerDrawables.favorite)
                    }
                }
            }
        })
    }

    /**
     * Checks run in order and the subtitle is only ever shown, never hidden. Example: itemType 3
     * with 0 followers sets nothing; an itemType 1 item with a non-empty trackArtist shows the
     * artist, since that check comes before the itemType 1 branch.
     */
    private fun updateSubTitle() {
        if (currentItem != null && currentItem!!.itemType == 3) {
            if (currentItem!!.followers > 0) {
                detailView?.setSubTitleVisible(true)
                detailView?.setSubTitle(currentItem?.formatFollowers + " fans")
            }
        } else if (currentItem != null && currentItem!!.itemType == 6) {
            if (!currentItem!!.description.isNullOrEmpty()) {
                detailView?.setSubTitleVisible(true)
                detailView?.setSubTitle(currentItem?.description)
            }
        } else if (!currentItem?.trackArtist.isNullOrEmpty()) {
            detailView?.setSubTitleVisible(true)
            detailView?.setSubTitle(currentItem?.trackArtist)
        } else if (currentItem?.itemType == 1) {
            if (currentItem!!.playlistDelete != null) {
                if (currentItem!!.size > 0) {
                    detailView?.setSubTitleVisible(true)
                    detailView?.setSubTitle(currentItem?.size?.toString() + " tracks")
                }
            } else if (!currentItem!!.creator.isNullOrEmpty()) {
                detailView?.setSubTitleVisible(true)
                detailView?.setSubTitle(currentItem?.creator)
            }
        }
    }

    /**
     * Replaces the item without redrawing any view.
     */
    fun setCurrentItem(item: LPDeezerPlayItem?) {
        this.currentItem = item
    }

    /**
     * Only notifications from "Deezer2" are handled; type 1 removes the track from the list while
     * this page shows a deletable playlist.
     */
    override fun onNotification(notification: LPMSNotification?) {
        if (notification != null && "Deezer2" == notification.source) {
            val item = JsonUtils.fromJson(notification.payload, LPDeezerPlayItem::class.java)
            if (item != null && currentItem?.playlistDelete != null && notification.type == 1) {
                removeItem(item)
            }
            // && binds tighter than ||, so a type 0 notification refetches only while the item has
            // playlistDelete, but type 6 refetches in every case. The refetch clears loadingMore,
            // so it reloads from the start instead of paging from nextUrl.
            if (notification.type == 0 && currentItem?.playlistDelete != null || notification.type == 6) {
                loadingMore = false
                fetchDetail()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onDetailLoaded(list: List<LPPlayMusicList>?) {
        handler.post(object : Runnable {
            override fun run() {
                dismissLoadingView()
                recyclerView?.refreshComplete(playlistAdapter?.itemCount ?: 0)
                // Cleared on every load so a page without header.next ends paging.
                nextUrl = null
                if (list != null) {
                    val header = list.firstOrNull()?.header
                    if (header is LPDeezerHeader) {
                        nextUrl = header.next
                    }
                }

                if (loadingMore) {
                    // Only the first section of a page is appended.
                    playlistAdapter?.appendItems(list?.firstOrNull())
                } else {
                    //update recycler view and adapter
                    val needResetAdapter = !(currentItem != null && currentItem!!.itemType == 3 || currentItem != null && currentItem!!.isGenre)

                    if (needResetAdapter) {
                        //refresh Recycler and Adapter
                        if (list != null) {
                            (list.firstOrNull()?.list?.firstOrNull() as? LPDeezerPlayItem)?.let { deezerItem ->
                                if (deezerItem.itemType == 5 || deezerItem.itemType == 4 || deezerItem.itemType == 8) {
                                    recyclerView?.setLayoutManager(LinearLayoutManager(LPMSConfig.context))
                                    category = if (deezerItem.itemType == 8) "Episode" else "Normal List"
                                } else {
                                    recyclerView?.setLayoutManager(GridLayoutManager(LPMSConfig.context, 2))
                                    category = if (deezerItem.isGenre) "Genres" else "Gallery"
                                }
                            }
                        }
                    } else {
                        nextUrl = null //不支持更多的当前类型
                        recyclerView?.setLayoutManager(LinearLayoutManager(LPMSConfig.context))
                        category = "Reveal"
                    }

                    //refresh adapter.
                    refreshAdapter()
                    // The adapter is re-attached with the new category before the items are set.
                    playlistAdapter?.setItems(list)
                }

                //play menu config.
                musicList = null
                val data = playlistAdapter?.getData()
                if (data != null) {
                    for (musicList1 in data) {
                        val item = musicList1?.list?.firstOrNull()
                        if (item != null && (item.itemType == 5 || item.itemType == 8)) {
                            musicList = musicList1
                        }
                    }
                }
                detailView?.setMenuPlayVisible(musicList != null)
                // Menu two needs both a track section and CAN_I_ADD being false.
                detailView?.setMenuTwoVisible(!LPMSConfig.CAN_I_ADD && musicList != null)
                recyclerView?.setLoadMoreEnabled(!nextUrl.isNullOrEmpty())
                wrapperAdapter?.notifyDataSetChanged()

                //tips config
                showTip(playlistAdapter != null && playlistAdapter!!.itemCount == 0, LPMSConfig.getSafeString(DeezerStrings.emptyTip))
            }
        })
    }

    /**
     * Load-more and pull-refresh start disabled; onDetailLoaded enables load-more once a page
     * reports a next URL.
     */
    override fun initView() {
        detailView = rootView.findViewById<CustomDetailView>(DeezerViewIds.detailView)
        recyclerView = detailView?.getRecyclerView()
        setTipView(detailView?.getEmptyView())
        val adapter = PlaylistAdapter(AdapterTypeFactory(this))
        playlistAdapter = adapter
        wrapperAdapter = WrapperAdapter(adapter)
        recyclerView?.setLayoutManager(LinearLayoutManager(LPMSConfig.context))
        recyclerView?.setAdapter(wrapperAdapter)
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
        // Initial visibility only; updateCurrentItem later adds the check that a collection
        // exists.
        detailView?.setMenuOneVisible(currentItem != null && !currentItem!!.isGenre)
        detailView?.setMenuTwoVisible(!LPMSConfig.CAN_I_ADD)
        detailView?.setMenuThreeVisible(canShowMenuThree())
        detailView?.setMenuTwoImage(DeezerDrawables.menuTwo)
        detailView?.setMenuThreeImage(DeezerDrawables.menuThree)

        //set action bar.
        val activity = getActivity()
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(detailView?.getToolbar())
            setHasOptionsMenu(true)
            // On phones the toolbar is pushed below the status bar by its height.
            if (!LPMSConfig.IS_TABET) {
                //marginTop
                val lp = detailView?.getToolbar()?.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.setMargins(0, KeyboardUtils2.getStatusBarHeight(), 0, 0)
                    detailView?.getToolbar()?.requestLayout()
                }
            }

            //back icon.
            activity.getSupportActionBar()?.setHomeAsUpIndicator(DeezerDrawables.back)
            activity.getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        }

        updateSubTitle()
        detailView?.setTitle(currentItem?.trackName ?: "")
        detailView?.setCover(currentItem?.trackImage ?: "")
    }

    /**
     * Returns true for every menu item, so all are treated as handled even though only home acts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            FragmentHelper.popBackStack(this)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On phones the root padding is cleared, leaving the toolbar margin above as the only
        // offset.
        if (!LPMSConfig.IS_TABET) {
            view.setPadding(0, 0, 0, 0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        //当前播放队列改变
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Deezer2".equals(LPMSConfig.currentSource, ignoreCase = true)) {
                handler.post(object : Runnable {
                    override fun run() {
                        wrapperAdapter?.notifyDataSetChanged()
                    }
                })
            }
        } else if (notification.type == LPNotificationType.TRACK_SOURCE_CHANGED || notification.type == LPNotificationType.META_DATA_CHANGED) {
            handler.post(object : Runnable {
                override fun run() {
                    wrapperAdapter?.notifyDataSetChanged()
                }
            })
        }
    }
}
