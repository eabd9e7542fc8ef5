/*
 * Shows a Deezer browsing page in a fragment: the home page when no root item is set, otherwise
 * the root item's content, a collection's tracks, or a row of radio tabs that each load their own
 * list. Every request goes through DeezerManager callbacks and ends in onDataLoaded, which posts
 * to the main thread to choose a linear or two-column grid layout, replace or append adapter rows,
 * and enable load-more when the response header has a next URL. The flags isLoadingMore and
 * isLoadPending, together with nextUrl and selectedItem, are shared by the loaders, the load-more
 * and tab listeners and the notification handler, so loadItem acts on whatever mode they were last
 * set to. The listeners and loads use the views and adapters that initView looks up; before
 * initView runs, their null-safe calls do nothing.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext as DeezerApp
import com.zentalia.deezer.callback.DeezerResultCallback
import com.zentalia.deezer.callback.PlayMusicListCallback
import com.zentalia.deezer.callback.RetryCallback
import com.garlemex.session.DeezerManager
import com.garlemex.session.url.DeezerUrls
import com.garlemex.res.DeezerDrawables
import com.garlemex.res.DeezerLayouts
import com.lib.deezerui.DeezerStrings
import com.garlemex.res.DeezerViewIds
import com.garlemex.ui.adapter.PlaylistAdapter
import com.lib.deezerui.handler.DeezerItemHandler
import com.zentalia.wiimu.common.utils.DialogUtils
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.view.DeezerFlowView
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.observer.LPMSNotification
import com.zentalia.lpmsdeezerui.view.DeezerSortPopup

/**
 * A null rootItem means the home page; isCollectionMode is false by default and is set to true
 * only by the companion openers.
 */
class FragDeezerIndex : FragDeezerBase() {
    private var listAdapter: PlaylistAdapter? = null
    private var recyclerAdapter: WrapperAdapter? = null
    /**
     * True while the next page is being requested: loadItem then requests nextUrl instead of the
     * item's play URL, and onDataLoaded appends the result instead of replacing the rows.
     */
    private var isLoadingMore = false
    /**
     * Set when a load starts and cleared by onDataLoaded or by a load-more that finds no next
     * page; the tab listener reads it to choose between calling loadItem directly and a full
     * reload with the loading view.
     */
    private var isLoadPending = false
    private var isCollectionMode = false
    /**
     * Only the home-page loader reads this, in its onResult callback.
     */
    private var showErrorDialog = false
    /**
     * Radio list stored by showRadioList; updateSelectedItem maps a tab index to one of its items.
     */
    private var musicList: LPPlayMusicList? = null
    /**
     * Item of the current radio tab. When non-null it is loaded instead of rootItem, and responses
     * for any other item are dropped as stale.
     */
    private var selectedItem: LPDeezerPlayItem? = null
    /**
     * Readable from outside but written only by setRootItem and by loadTrackDetails, which
     * replaces it with the item parsed from the track response.
     */
    var rootItem: LPDeezerPlayItem? = null
        private set
    private var actionView: View? = null
    private var searchButton: ImageView? = null
    private var emptyView: View? = null
    private var tabGroup: RadioGroup? = null
    private var radioTab0: RadioButton? = null
    private var radioTab1: RadioButton? = null
    private var radioTab2: RadioButton? = null
    private var radioTab3: RadioButton? = null
    private var radioTab4: RadioButton? = null
    private var radioTab8: RadioButton? = null
    /**
     * Paging URL from the header of the last response. It is reset to null at the start of each
     * onDataLoaded, so load-more stays off unless the new response supplies a next URL.
     */
    private var nextUrl: String? = null
    private var radioTab5: RadioButton? = null
    private var radioTab6: RadioButton? = null
    private var radioTab7: RadioButton? = null
    private var recyclerView: LPRecyclerView? = null
    private var titleView: TextView? = null
    /**
     * Category handed to the adapter in refreshListView. It keeps its last value when a load does
     * not set it, as with the home page or a My Library root.
     */
    private var listName: String = "Home List"

    /**
     * The request callbacks post every view and adapter change through this main-looper handler.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Selects the item of the radio list that belongs to the checked radio button.
     */
    private fun updateSelectedItem(id: Int?) {
        // Maps the checked id to a tab index. An id that matches none of the nine buttons falls
        // back to 0; for example, the -1 a RadioGroup reports when it is cleared gives index 0.
        val index =
            if (id == radioTab0?.id) {
                0
            } else if (id == radioTab1?.id) {
                1
            } else if (id == radioTab2?.id) {
                2
            } else if (id == radioTab3?.id) {
                3
            } else if (id == radioTab4?.id) {
                4
            } else if (id == radioTab5?.id) {
                5
            } else if (id == radioTab6?.id) {
                6
            } else if (id == radioTab7?.id) {
                7
            } else if (id != radioTab8?.id) {
                0
            } else {
                8
            }

        // With no radio list stored, selectedItem becomes null, so later loads fall back to
        // rootItem.
        var item: LPPlayItem? = null
        var list: List<LPPlayItem>? = null
        if (musicList != null) {
            list = musicList!!.list
        }
        if (list != null) {
            item = list[index]
        }
        selectedItem = item as LPDeezerPlayItem?
    }

    /**
     * Loads the home page when no item is given, otherwise the item's content
     * (or its next page while loading more).
     */
    private fun loadItem(item: LPDeezerPlayItem?) {
        // Home page: if the first item is flagged isFlow, it is taken out of the list and shown as
        // a header view instead.
        if (item == null) {
            DeezerManager.loadHomePage(
                object : DeezerResultCallback {
                    override fun onListLoaded(list: LPPlayMusicList?) {
                        if (list?.list != null) {
                            val firstOrNull = list.list?.firstOrNull()
                            if (firstOrNull != null) {
                                if (firstOrNull is LPDeezerPlayItem) {
                                    val flowItem = firstOrNull
                                    if (flowItem.isFlow == true) {
                                        addFlowHeader(list.header as LPDeezerHeader, flowItem)
                                        // Removing the item after addFlowHeader keeps the flow
                                        // item from also appearing as the first row.
                                        list.list?.removeAt(0)
                                    }
                                }
                            }
                        }

                        onDataLoaded(listOf(list))
                        recyclerView?.setPullRefreshEnabled(false)
                    }

                    // Only shows a dialog; this branch does not call onDataLoaded.
                    override fun onResult(result: DeezerResult?) {
                        if (showErrorDialog) {
                            DialogUtils.showDialog(
                                activity,
                                result?.title,
                                result?.description,
                                "",
                                "OK",
                                null
                            )
                        }
                    }

                    override fun onError(e: Exception?) {
                        onDataLoaded(null)
                    }
                }
            )
        } else if (isCollectionMode) {
            DeezerManager.fetchTrack(
                rootItem,
                object : PlayMusicListCallback {
                    override fun onListLoaded(list: LPPlayMusicList?) {
                        onDataLoaded(listOf(list))
                    }

                    override fun onError(e: Exception?) {
                        onDataLoaded(null)
                    }
                }
            )
        } else {
            // For collection-track roots this disables the sort button until onDataLoaded
            // re-enables it.
            setSearchEnabled(false)
            var url: String? = DeezerUrls.getPlayUrl(item)
            // When loading more, the request goes to nextUrl. If there is none, the load-more
            // spinner is closed with the current row count and no request is made.
            if (isLoadingMore) {
                val next = nextUrl
                if (next == null || next.isEmpty()) {
                    recyclerView?.refreshComplete(
                        listAdapter?.itemCount ?: 0
                    )
                    isLoadPending = false
                    return
                }
                url = nextUrl
            }

            DeezerManager.requestData(
                url,
                object : RetryCallback() {
                    override fun onError(e: Exception?) {
                        // Drops errors for a tab that is no longer selected, because selectedItem
                        // may have changed while the request was in flight.
                        if (selectedItem != null && selectedItem != item) {
                            return
                        }

                        onDataLoaded(null)
                    }

                    override fun onResult(response: String?) {
                        val result =
                            JsonUtils.fromJson(response, DeezerResult::class.java)
                        if (result != null) {
                            val lpPlayMusicList = result.getLPPlayMusicList(item, url)
                            if (lpPlayMusicList != null) {
                                // An item that shows a radio group does not render its own
                                // response. showRadioList builds the tabs and loads the first one,
                                // so the visible list comes from a second request.
                                if (item?.showRadioGroup() == true) {
                                    showRadioList(lpPlayMusicList)
                                    return
                                }
                                // Same stale check as in onError: a reply for a tab the user has
                                // since left is discarded.
                                if (selectedItem != null && selectedItem != item) {
                                    return
                                }
                                onDataLoaded(listOf(lpPlayMusicList))
                            } else {
                                // An unparsable response is routed to onError with the raw
                                // response as the message, so it also passes through the stale
                                // check there.
                                onError(Exception(response))
                            }
                        } else {
                            onError(Exception(response))
                        }
                    }
                }
            )
        }
    }

    /**
     * Used for a collection-track root that has no sort chosen yet. It fetches trackUrl and
     * replaces rootItem with the item parsed at index 0. If that item has no sort options, the
     * same response is shown directly as a list; otherwise the sort icon is shown and the new
     * rootItem is loaded.
     */
    private fun loadTrackDetails(item: LPDeezerPlayItem?) {
        DeezerManager.requestData(
            item?.trackUrl,
            object : RetryCallback() {
                override fun onError(e: Exception?) {
                    onDataLoaded(null)
                }

                override fun onResult(response: String?) {
                    val result =
                        JsonUtils.fromJson(response, DeezerResult::class.java)
                    if (result != null) {
                        // If parsing fails, rootItem keeps its previous value, and the sort-list
                        // check below uses that value.
                        rootItem = result.getDeezerPlayItem(0, item?.trackUrl, result)
                    }

                    val sortList = rootItem?.sortList
                    if (sortList == null || sortList.isEmpty()) {
                        // Parses the same response again, this time as a music list for the
                        // original item and its trackUrl.
                        val result =
                            JsonUtils.fromJson(response, DeezerResult::class.java)
                        if (result != null) {
                            val lpPlayMusicList: LPPlayMusicList? =
                                result.getLPPlayMusicList(item, item?.trackUrl)
                            if (lpPlayMusicList != null) {
                                onDataLoaded(listOf(lpPlayMusicList))
                                return
                            }
                        }
                        onError(Exception(response))
                        return
                    }
                    // The search button also serves as the sort button here: with a non-null
                    // rootItem, clicking it opens DeezerSortPopup.
                    mainHandler.post(
                        Runnable {
                            searchButton?.visibility = View.VISIBLE
                            searchButton?.setImageResource(DeezerDrawables.icon_sort)
                        }
                    )
                    // This loads rootItem itself, not selectedItem.
                    loadItem(rootItem)
                }
            }
        )
    }

    /**
     * Falls back to Deezer for the home page. It is read only in initView, so a rootItem replaced
     * later by loadTrackDetails does not change the title.
     */
    private val titleName: String
        get() = rootItem?.trackName ?: "Deezer"

    /**
     * Called by onDataLoaded after it has chosen the layout manager and listName, and before the
     * new rows are set.
     */
    private fun refreshListView() {
        listAdapter?.setCategory(listName)
        recyclerView?.setAdapter(recyclerAdapter)
        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Starts a fresh, non-paging load behind the loading view. A collection-track root with no
     * sort yet goes through loadTrackDetails first to resolve its sort options.
     */
    private fun loadCurrent() {
        showLoadingView()
        isLoadingMore = false
        isLoadPending = true
        if (rootItem != null && rootItem!!.isCollectionTracks == true && rootItem!!.sort == null) {
            loadTrackDetails(selectedItem ?: rootItem)
            return
        }

        loadItem(selectedItem ?: rootItem)
    }

    /**
     * Finds the first row in the adapter's first list whose trackId matches and removes it from
     * that list in place. For example, with trackIds a, b and c and a payload of b, position 1 is
     * removed and a redraw is posted.
     */
    private fun removeTrack(track: LPDeezerPlayItem?) {
        // Continues only for the home page or a collection root; every other root returns here.
        if (!(rootItem == null || rootItem!!.isCollectionItem)) {
            return
        }

        var list: MutableList<LPPlayItem>? = null
        val data = listAdapter?.getData()
        if (data != null && !data.isEmpty()) {
            val musicList = data[0]
            if (musicList != null) {
                list = musicList.list
            }
            if (list != null && !list.isEmpty()) {
                var position = -1
                val size = list.size
                for (i in 0..<size) {
                    // TextUtils.equals treats two nulls as equal, so a payload without a trackId
                    // matches the first row that also lacks one.
                    if (TextUtils.equals(
                            track?.trackId,
                            list[i].trackId
                        )
                    ) {
                        position = i
                        break
                    }
                }
                if (position >= 0 && list.size > position) {
                    list.removeAt(position)
                    mainHandler.post(
                        Runnable {
                            recyclerAdapter?.notifyDataSetChanged()
                        }
                    )
                }
            }
        }
    }

    /**
     * Only collection-track roots are affected, since that is where the button is the sort button;
     * on other pages the button's enabled state is never changed here.
     */
    private fun setSearchEnabled(enabled: Boolean) {
        if (rootItem?.isCollectionTracks == true) {
            searchButton?.setEnabled(enabled)
        }
    }

    /**
     * Reloads rootItem without the loading view and without the radio selection. It does not touch
     * isLoadPending and skips loadTrackDetails.
     */
    private fun reloadCurrent() {
        isLoadingMore = false
        loadItem(rootItem)
    }

    /**
     * Every loader ends here. A null argument means failure: when not paging, it passes null to
     * setItems, and the empty-content tip then shows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onDataLoaded(list: List<LPPlayMusicList?>?) {
        mainHandler.post(
            Runnable {
                setSearchEnabled(true)
                dismissLoadingView()
                if (recyclerView != null) {
                    // The spinner is closed with the row count from before the new rows are added.
                    recyclerView!!.refreshComplete(
                        listAdapter?.itemCount ?: 0
                    )
                }
                isLoadPending = false
                nextUrl = null

                if (list != null) {
                    val firstOrNull = list.firstOrNull()
                    if (firstOrNull?.header != null && firstOrNull.header is LPDeezerHeader) {
                        val header_obj = firstOrNull.header as LPDeezerHeader
                        nextUrl = header_obj.next
                    }
                }

                // Paging appends the first list of the result; any other load replaces all rows.
                if (isLoadingMore) {
                    if (listAdapter != null) {
                        listAdapter!!.appendItems(list?.firstOrNull())
                    }
                } else {
                    // Layout choice: collection mode uses a linear list, and the home page or a My
                    // Library root keeps the current layout. Any other root is decided by its
                    // first item: itemType 4 or 5 gives a linear Normal List, and anything else
                    // gives a two-column grid named Genres if the item isGenre, or Gallery
                    // otherwise. For example, itemType 3 with isGenre true gives a grid named
                    // Genres.
                    if (isCollectionMode) {
                        recyclerView?.setLayoutManager(LinearLayoutManager(DeezerApp.context))
                        listName = "Normal List"
                    } else if (rootItem == null || rootItem!!.isMyLibrary == true) {
                    } else {
                        if (rootItem!!.showRadioGroup()) {
                            // emptyView holds the radio_layout view, so radio-group roots reveal
                            // their tab row here.
                            emptyView?.visibility = View.VISIBLE
                        }

                        if (!(list == null || list.firstOrNull()?.list == null)) {
                            val lPPlayItem = list.firstOrNull()?.list?.firstOrNull()
                            if (lPPlayItem != null && lPPlayItem is LPDeezerPlayItem) {
                                val rPPlayItem = lPPlayItem
                                if (rPPlayItem.itemType == 5 || rPPlayItem.itemType == 4) {
                                    recyclerView?.setLayoutManager(
                                        LinearLayoutManager(DeezerApp.context)
                                    )
                                    listName = "Normal List"
                                } else {
                                    recyclerView?.setLayoutManager(
                                        GridLayoutManager(DeezerApp.context, 2)
                                    )
                                    listName =
                                        if (rPPlayItem.isGenre == true) "Genres" else "Gallery"
                                }
                            }
                        }
                    }
                    refreshListView()
                    if (listAdapter != null) {
                        listAdapter!!.setItems(list?.filterNotNull())
                    }
                }

                if (recyclerView != null) {
                    // Load-more is turned on only when the new header supplied a non-empty next
                    // URL.
                    recyclerView!!.setLoadMoreEnabled(!(nextUrl == null || nextUrl!!.isEmpty()))
                }
                recyclerAdapter?.notifyDataSetChanged()
                // The no-content tip follows the final row count, so it shows after failures as
                // well as after empty results.
                showTip(
                    listAdapter?.itemCount == 0,
                    DeezerApp.getString(DeezerStrings.no_content)
                )
            }
        )
    }

    /**
     * Public entry point with the same behaviour as loadCurrent, including the loading view.
     */
    fun reload() {
        loadCurrent()
    }

    override fun onNotification(notification: LPMSNotification?) {
        // Acts only on notifications whose source is Deezer2, and only while a root item is set.
        if (notification == null || rootItem == null || "Deezer2" != notification.source) {
            return
        }

        val payload = notification.payload
        val payloadItem = JsonUtils.fromJson(payload, LPDeezerPlayItem::class.java)
        if (payloadItem != null) {
            // Combined with removeTrack's guard, which also allows a null root, removals happen
            // here only when rootItem is a collection item.
            if (notification.type == 2 || notification.type == 5) {
                removeTrack(payloadItem)
            } else if (notification.type == 4 && rootItem?.isCollectionItem == true) {
                reloadCurrent()
            }
        }

        // Type 6 does not depend on the payload: it reloads the current tab or root in place,
        // without the loading view.
        if (notification.type == 6) {
            isLoadingMore = false
            loadItem(if (selectedItem != null) selectedItem else rootItem)
        }
        // Types 3 and 0 close a fragment opened in collection mode. Otherwise type 3 reloads a
        // collection root, and type 0 does nothing.
        if (notification.type == 3 || notification.type == 0) {
            if (isCollectionMode) {
                FragmentHelper.popBackStack(this@FragDeezerIndex)
            } else if (rootItem?.isCollectionItem == true && notification.type == 3) {
                reloadCurrent()
            }
        }
    }

    override fun getLayoutId(): Int {
        return DeezerLayouts.frag_deezer_index
    }

    fun setErrorDialogShown(shown: Boolean) {
        this.showErrorDialog = shown
    }

    /**
     * Clears the item's sort, so that loadCurrent sends a collection-track root through
     * loadTrackDetails. This changes the object that was passed in.
     */
    fun setRootItem(item: LPDeezerPlayItem?) {
        this.rootItem = item
        if (item != null) {
            item.sort = null
        }
    }

    /**
     * Adds at most one header: once the wrapper has a header view, later home loads skip adding
     * another.
     */
    fun addFlowHeader(header: LPDeezerHeader?, item: LPDeezerPlayItem?) {
        mainHandler.post(
            Runnable {
                if (recyclerAdapter != null && recyclerAdapter!!.getHeaderView() == null) {
                    recyclerAdapter!!.addHeaderView(DeezerFlowView(this@FragDeezerIndex, header, item))
                }
            }
        )
    }

    /**
     * Only the home page shows the search icon at load time; for other roots, the icon is changed
     * only by loadTrackDetails.
     */
    override fun loadData() {
        if (rootItem == null) {
            searchButton?.visibility = View.VISIBLE
            searchButton?.setImageResource(DeezerDrawables.icon_search)
        }

        loadCurrent()
    }

    /**
     * Stores the list for tab lookups, then on the main thread shows and labels one button per
     * item, up to nine. Items past index 8 get no tab. Item 0 becomes selectedItem without
     * checking its button, so the tab listener does not fire.
     */
    fun showRadioList(radioList: LPPlayMusicList) {
        musicList = radioList
        mainHandler.post(
            Runnable {
                val list = radioList.list
                if (list != null) {
                    val size = list.size
                    for (i in 0..<size) {
                        val lPPlayItem = list.get(i)
                        when (i) {
                            0 -> {
                                radioTab0?.visibility = View.VISIBLE
                                radioTab0?.text = lPPlayItem.trackName
                                selectedItem = lPPlayItem as LPDeezerPlayItem?
                            }

                            1 -> {
                                radioTab1?.visibility = View.VISIBLE
                                radioTab1?.text = lPPlayItem.trackName
                            }

                            2 -> {
                                radioTab2?.visibility = View.VISIBLE
                                radioTab2?.text = lPPlayItem.trackName
                            }

                            3 -> {
                                radioTab3?.visibility = View.VISIBLE
                                radioTab3?.text = lPPlayItem.trackName
                            }

                            4 -> {
                                radioTab4?.visibility = View.VISIBLE
                                radioTab4?.text = lPPlayItem.trackName
                            }

                            5 -> {
                                radioTab5?.visibility = View.VISIBLE
                                radioTab5?.text = lPPlayItem.trackName
                            }

                            6 -> {
                                radioTab6?.visibility = View.VISIBLE
                                radioTab6?.text = lPPlayItem.trackName
                            }

                            7 -> {
                                radioTab7?.visibility = View.VISIBLE
                                radioTab7?.text = lPPlayItem.trackName
                            }

                            8 -> {
                                radioTab8?.visibility = View.VISIBLE
                                radioTab8?.text = lPPlayItem.trackName
                            }
                        }
                    }
                }
                // Loads the first tab; its response passes the stale check because selectedItem is
                // that same item.
                if (selectedItem != null) {
                    loadItem(selectedItem)
                }
            }
        )
    }

    /**
     * Both openers set collection mode, so loadItem uses fetchTrack, and notification types 3 and
     * 0 pop the fragment.
     */
    companion object {
        fun openFromActivity(
            activity: FragmentActivity?,
            containerId: Int,
            item: LPDeezerPlayItem?
        ) {
            val fragDeezerIndex = FragDeezerIndex()
            fragDeezerIndex.setRootItem(item)
            fragDeezerIndex.isCollectionMode = true
            FragmentHelper.addFragmentToActivity(
                activity,
                fragDeezerIndex,
                containerId,
                true,
                true
            )
        }

        fun openFromFragment(fragment: Fragment?, item: LPDeezerPlayItem?) {
            val fragDeezerIndex = FragDeezerIndex()
            fragDeezerIndex.setRootItem(item)
            fragDeezerIndex.isCollectionMode = true
            FragmentHelper.addFragment(
                fragment,
                fragDeezerIndex,
                true
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        actionView?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // On the home page, when the host allows back handling, back goes to the host
                    // listener; in every other case the fragment pops itself.
                    if (rootItem == null && DeezerApp.hostBackEnabled) {
                        val hostListener = DeezerApp.hostListener
                        if (hostListener != null) {
                            hostListener.onBack(this@FragDeezerIndex)
                            return
                        }
                    }
                    FragmentHelper.popBackStack(this@FragDeezerIndex)
                }
            }
        )
        recyclerView
            ?.setOnLoadMoreListener(
                object : OnLoadMoreListener {
                    // Both flags are set before loadItem, so the request uses nextUrl and
                    // onDataLoaded appends the result.
                    override fun onLoadMore() {
                        isLoadPending = true
                        isLoadingMore = true
                        this@FragDeezerIndex.loadItem(
                            if (selectedItem != null) selectedItem else rootItem
                        )
                    }
                }
            )
        tabGroup
            ?.setOnCheckedChangeListener(
                object : RadioGroup.OnCheckedChangeListener {
                    // Clears the rows and load-more before loading the new tab. If a load is still
                    // pending, the loading view is already up, so loadItem runs directly with
                    // paging off; otherwise reload shows the loading view.
                    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
                        this@FragDeezerIndex.updateSelectedItem(checkedId)
                        recyclerView?.setLoadMoreEnabled(false)
                        listAdapter?.setItems(null)
                        recyclerAdapter?.notifyDataSetChanged()
                        recyclerView?.setAdapter(recyclerAdapter)
                        if (isLoadPending) {
                            isLoadingMore = false
                            this@FragDeezerIndex.loadItem(
                                if (selectedItem != null) selectedItem else rootItem
                            )
                            return
                        }

                        this@FragDeezerIndex.reload()
                    }
                }
            )
        searchButton
            ?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // On the home page this opens search; under a root item it opens the sort
                        // popup for that root.
                        if (rootItem == null) {
                            FragmentHelper.addFragment(
                                this@FragDeezerIndex,
                                FragDeezerSearch(),
                                true
                            )
                        } else {
                            DeezerSortPopup
                                .show(this@FragDeezerIndex, rootItem)
                        }
                    }
                }
            )
    }

    override fun initView() {
        actionView = contentView.findViewById(DeezerViewIds.back)
        titleView = contentView.findViewById(DeezerViewIds.title)
        searchButton = contentView.findViewById(DeezerViewIds.search)
        // The radio layout is stored in emptyView; onDataLoaded makes it visible for radio-group
        // roots.
        emptyView = contentView.findViewById(DeezerViewIds.radio_layout)
        tabGroup = contentView.findViewById(DeezerViewIds.radio_group)
        radioTab0 = contentView.findViewById(DeezerViewIds.radio_tab_0)
        radioTab1 = contentView.findViewById(DeezerViewIds.radio_tab_1)
        radioTab2 = contentView.findViewById(DeezerViewIds.radio_tab_2)
        radioTab3 = contentView.findViewById(DeezerViewIds.radio_tab_3)
        radioTab4 = contentView.findViewById(DeezerViewIds.radio_tab_4)
        radioTab5 = contentView.findViewById(DeezerViewIds.radio_tab_5)
        radioTab6 = contentView.findViewById(DeezerViewIds.radio_tab_6)
        radioTab7 = contentView.findViewById(DeezerViewIds.radio_tab_7)
        radioTab8 = contentView.findViewById(DeezerViewIds.radio_tab_8)
        recyclerView = contentView.findViewById(DeezerViewIds.recycler_view)
        setTipView(contentView.findViewById(DeezerViewIds.tip))
        // The item handler receives this fragment, and the wrapper adapter is what holds the flow
        // header view added by addFlowHeader.
        listAdapter = PlaylistAdapter(
            DeezerItemHandler(
                this@FragDeezerIndex
            )
        )
        val wrapperAdapter = WrapperAdapter(listAdapter)
        recyclerAdapter = wrapperAdapter

        // Starts with a linear layout, with load-more and pull-to-refresh off until the first data
        // arrives.
        recyclerView?.setLayoutManager(LinearLayoutManager(DeezerApp.context))
        recyclerView?.setAdapter(wrapperAdapter)
        titleView?.setText(titleName)
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        // Queue changes trigger a redraw only while the current source is Deezer2, compared
        // without regard to case; track-source and metadata changes always trigger one.
        if (LPNotificationType.CURRENT_QUEUE_CHANGED == notification.getType()) {
            if ("Deezer2".equals(DeezerApp.currentSource, ignoreCase = true)) {
                mainHandler.post(
                    Runnable {
                        recyclerAdapter?.notifyDataSetChanged()
                    }
                )
            }
        } else if (LPNotificationType.TRACK_SOURCE_CHANGED == notification.getType() ||
            LPNotificationType.META_DATA_CHANGED == notification.getType()
        ) {
            mainHandler.post(
                Runnable {
                    recyclerAdapter?.notifyDataSetChanged()
                }
            )
        }
    }
}
