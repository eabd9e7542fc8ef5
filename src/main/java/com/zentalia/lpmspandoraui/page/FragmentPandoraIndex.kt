/*
 * A Pandora station page with two modes, chosen by musicList. With no list set it is the index: a
 * logged-out user first gets genre stations fetched into a header, then the default station list
 * is fetched under a My Stations header. With a list set, the page just shows that list under its
 * own title. loadData shows the loading view and starts loadContent, and every fetch path ends in
 * showMusicList, which posts its UI work to the main handler, dismisses loading, fills the adapter
 * and sets the empty tip. Notifications can remove a track from the shown list or refetch it.
 */
package com.zentalia.lpmspandoraui.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext
import com.musicsource.pandoraui.PairingTypes
import com.musicsource.pandoraui.PandoraStrings
import com.musicsource.pandoraui.PandoraViewIds
import com.prirovio.ui.adapter.PlaylistAdapter
import com.ralvonex.pandoraui.util.PandoraStations
import com.prirovio.api.PandoraApi
import com.prirovio.api.callback.MusicListCallback
import com.prirovio.api.callback.MusicListsCallback
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmspandora.bean.LPPandoraPlayItem
import com.zentalia.lpmspandoraui.view.PandoraGenreView
import com.zentalia.lpmspandoraui.view.PandoraListTitleView
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.HeaderViewAdapter
import com.zentalia.observer.LPMSNotification
import java.util.Collections

open class FragmentPandoraIndex : FragmentPandoraBase() {
    private var backButton: View? = null
    private var settingButton: View? = null
    private var searchButton: View? = null
    private var titleTextView: TextView? = null
    private var recyclerView: LPRecyclerView? = null
    private var adapter: PlaylistAdapter? = null
    private var headerAdapter: HeaderViewAdapter? = null
    /**
     * Set through setMusicList before the views are built, this field selects the page mode;
     * nothing here sets it after a fetch, so fetched lists never change the mode.
     */
    private var musicList: LPPlayMusicList? = null
    /**
     * The last non-null list given to showMusicList; refreshMusicList shows it again.
     */
    private var defaultMusicList: LPPlayMusicList? = null
    private var genreTitleView: PandoraListTitleView? = null
    private var genreView: PandoraGenreView? = null
    private var myStationsTitleView: PandoraListTitleView? = null
    /**
     * Fetch callbacks and notifications hand their view work to this main-looper handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun loadContent() {
        // A preset list is shown without any fetch.
        if (null != musicList) {
            showMusicList(musicList)
            return
        }
        // Logged-in users skip the genre fetch and go straight to the default list.
        if (AppContext.isLoggedIn) {
            fetchDefaultMusicList()
        } else {
            PandoraApi.fetchStationList(object : MusicListsCallback {
                override fun onSuccess(lists: List<LPPlayMusicList>?) {
                    if (lists.isNullOrEmpty()) {
                        fetchDefaultMusicList()
                        return
                    }
                    lists?.let {
                        // A null or empty genre result skips the genre steps below; only the
                        // default list is fetched, above.
                        if (!lists.isEmpty()) {
                            mainHandler.post {
                                // Removing before adding keeps one copy of each header when this
                                // runs again, and fetching the default list only after adding them
                                // puts My Stations below the genre views.
                                headerAdapter?.removeHeaderView(genreTitleView)
                                headerAdapter?.removeHeaderView(genreView)
                                headerAdapter?.addHeaderView(genreTitleView)
                                headerAdapter?.addHeaderView(genreView)
                                genreView?.setData(it)
                                showTip(false, "")
                                fetchDefaultMusicList()
                            }
                        }
                    }
                }

                override fun onError(e: Exception?) {
                    // A failed genre fetch still loads the default list, whose result ends the
                    // loading view.
                    fetchDefaultMusicList()
                }
            })
        }
    }

    private fun fetchDefaultMusicList() {
        // Success and error both end in showMusicList; on error it gets null, which leaves the
        // adapter as it is but still ends loading and updates the tip.
        PandoraApi.fetchStation(object : MusicListCallback {
            override fun onMusicListReady(list: LPPlayMusicList?) {
                showMusicList(list)
            }

            override fun onError(e: Exception?) {
                showMusicList(null)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showMusicList(c: LPPlayMusicList?) {
        mainHandler.post {
            // Only index mode adds the My Stations header; removing it first stops a second copy
            // on later calls.
            if (null == musicList) {
                headerAdapter?.removeHeaderView(myStationsTitleView)
                headerAdapter?.addHeaderView(myStationsTitleView)
            }
            dismissLoadingView()
            // Ends any pull-refresh state with the current item count, then disables pulling
            // again, as initView did.
            recyclerView?.refreshComplete(adapter?.itemCount ?: 0)
            recyclerView?.setPullRefreshEnabled(false)
            if (null != c) {
                defaultMusicList = c
                if (null == musicList) {
                    if (null != adapter) {
                        // Index mode shows a copy whose list is a fresh ArrayList, so sorting it
                        // never reorders defaultMusicList; the items themselves are shared, and
                        // removeTrack edits only this copy.
                        val newMusicList = LPPlayMusicList()
                        newMusicList.account = defaultMusicList?.account
                        newMusicList.header = defaultMusicList?.header
                        val list: MutableList<LPPlayItem?> = ArrayList()
                        list.addAll(defaultMusicList?.list ?: ArrayList())
                        newMusicList.list = list
                        // Order 1 sorts by track name, with quick-mix and nameless items first;
                        // any other value keeps the fetched order, so a fetched [Jazz, Blues]
                        // stays as it is.
                        if (PandoraStations.instance.order == 1) {
                            Collections.sort(
                                newMusicList.list,
                                TrackNameComparator.instance
                            )
                        }
                        adapter!!.setData(listOf(newMusicList))
                    }
                } else {
                    // Preset mode shows the given list as it is, without a copy or a sort.
                    adapter?.setData(listOf(c))
                }
            }
            headerAdapter?.notifyDataSetChanged()
            // The no-content tip shows exactly when the adapter reports zero items, for example
            // when the first fetch failed.
            showTip(
                adapter?.itemCount == 0,
                AppContext.getString(PandoraStrings.noContent)
            )
        }
    }

    fun refreshMusicList() {
        showMusicList(defaultMusicList)
    }

    fun setMusicList(musicList: LPPlayMusicList) {
        this.musicList = musicList
    }

    /**
     * 删除某首歌
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeTrack(c: LPPandoraPlayItem) {
        // Searches only the first list held by the adapter and removes the first item whose
        // trackId equals the payload's, with two null ids counting as equal. For ids [a, b, c] and
        // payload b, index 1 is removed, leaving [a, c]. The list changes on the calling thread;
        // only the redraw is posted.
        if ((null == adapter) || (null == adapter!!.data)) return
        val pandoraMusicLists = adapter!!.data
        if (null == pandoraMusicLists || pandoraMusicLists.isEmpty()) return
        val pandoraMusicList = pandoraMusicLists[0]
        if (null == pandoraMusicList || null == pandoraMusicList.list) return
        val pandoraPlayItems = pandoraMusicList.list!!
        var musicIndex = -1
        for (i in pandoraPlayItems.indices) {
            if (TextUtils.equals(
                    c.trackId,
                    pandoraPlayItems[i].trackId
                )
            ) {
                musicIndex = i
                break
            }
        }
        // musicIndex stays -1 when no id matches, so nothing is removed or redrawn.
        if (musicIndex >= 0 && pandoraPlayItems.size > musicIndex) {
            pandoraPlayItems.removeAt(musicIndex)
            mainHandler.post {
                headerAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onNotification(n: LPMSNotification?) {
        // Only index mode reacts, and only to Pandora2 notifications: type 5 with a parsable
        // payload removes that track, and type 6 refetches the default list.
        if (null == musicList && null != n && "Pandora2" == n.source) {
            val item: LPPandoraPlayItem? = JsonUtils.fromJson(
                n.payload,
                LPPandoraPlayItem::class.java
            )
            if (null != item && n.type == 5) {
                removeTrack(item)
            }
            if (n.type == 6) {
                fetchDefaultMusicList()
            }
        }
    }

    override fun getLayoutId(): Int {
        return PairingTypes.pandoraIndex
    }

    override fun loadData() {
        // The loading view stays up until showMusicList dismisses it.
        showLoadingView()
        loadContent()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        backButton?.setOnClickListener {
            // In index mode, a logged-in user goes to the stations page through the launcher when
            // one is set; every other case pops this page.
            if (null == musicList && AppContext.isLoggedIn) {
                val fragmentLauncher = AppContext.fragmentLauncher
                if (null != fragmentLauncher) {
                    fragmentLauncher.openStations(this@FragmentPandoraIndex)
                } else {
                    FragmentHelper.popBackStack(this@FragmentPandoraIndex)
                }
            } else {
                FragmentHelper.popBackStack(this@FragmentPandoraIndex)
            }
        }
        searchButton?.setOnClickListener {
            FragmentHelper.addFragment(
                this@FragmentPandoraIndex,
                FragmentPandoraSearch(),
                true
            )
        }
        settingButton?.setOnClickListener {
            FragmentHelper.addFragment(
                this@FragmentPandoraIndex,
                FragmentPandoraSetting(),
                true
            )
        }
    }

    override fun initView() {
        backButton = rootView.findViewById(PandoraViewIds.back)
        titleTextView = rootView.findViewById(PandoraViewIds.title)
        settingButton = rootView.findViewById(PandoraViewIds.setting)
        searchButton = rootView.findViewById(PandoraViewIds.search)
        recyclerView = rootView.findViewById(PandoraViewIds.recyclerView)
        setTipView(rootView.findViewById(PandoraViewIds.tip))
        adapter = PlaylistAdapter(this)
        headerAdapter = HeaderViewAdapter(adapter)
        recyclerView?.setLayoutManager(LinearLayoutManager(AppContext.context))
        recyclerView?.setAdapter(headerAdapter)
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
        // Index mode always shows settings and shows search only when logged out. It also creates
        // the header views that loadContent and showMusicList add. Preset mode leaves them null
        // and only sets the title from the list header.
        if (null == musicList) {
            settingButton?.setVisibility(View.VISIBLE)
            if (!AppContext.isLoggedIn) {
                searchButton?.setVisibility(View.VISIBLE)
            }
            titleTextView?.setText(AppContext.getString(PandoraStrings.pandoraTitle))
            genreTitleView = PandoraListTitleView("Genre Stations")
            genreView = PandoraGenreView(this)
            myStationsTitleView = PandoraListTitleView("My Stations")
        } else {
            titleTextView?.text = musicList?.header?.headTitle
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        // Queue changes redraw only when Pandora2 is the current source; track-source and metadata
        // changes redraw whatever the source.
        if (notification.type === LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Pandora2".equals(AppContext.currentSource, ignoreCase = true)) {
                mainHandler.post {
                    headerAdapter?.notifyDataSetChanged()
                }
            }
        } else if ((notification.type === LPNotificationType.TRACK_SOURCE_CHANGED) or (notification.type === LPNotificationType.META_DATA_CHANGED)) {
            mainHandler.post { headerAdapter?.notifyDataSetChanged() }
        }
    }
}
