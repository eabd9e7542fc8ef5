/*
 * Shows a page's rows in one recycler list, fed by whatever the subclass's load answers. bindData
 * shows the loading view and calls load. Both callback outcomes reach show, which runs on the main
 * looper, merges the rows of every section into the first non-null section, fills the adapter and
 * toggles the empty hint. Media notifications only redraw the rows and never reload them.
 */
package com.zentalia.lpmssoundcloudui.page

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext
import com.lpms.soundcloudui.handler.MusicItemHandler
import com.media.soundcloud.callback.PlaylistListCallback
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.radio.list.MusicListAdapter
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/**
 * A SoundCloud page that shows one list of rows (the index and the detail pages): a title bar
 * with back, the rows, and the "nothing here" hint. The sections a load answers with are shown
 * one after the other, under the first section's header.
 */
abstract class FragSoundCloudListPage : FragSoundCloudBase() {
    /** The item the page shows (setPlayItem). */
    protected var pageItem: SoundCloudPlayItem? = null
    /**
     * Subclasses set its text after calling super.initViews(), which finds it.
     */
    protected var titleView: TextView? = null
    private var listView: LPRecyclerView? = null
    private var adapter: MusicListAdapter? = null
    /**
     * The list view holds this wrapper, so refreshes go through it and not through the adapter.
     */
    private var wrapper: LPRecyclerViewAdapter? = null
    /**
     * All view work from show and updateMediaInfo is posted here, so both can be called from any
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Call this before the page is shown, because subclasses read pageItem in initViews and load.
     */
    fun setPlayItem(item: SoundCloudPlayItem?) {
        pageItem = item
    }

    override fun getLayoutId(): Int = R.layout.lpms_soundcloud_list_page

    override fun initViews() {
        titleView = rootView.findViewById(R.id.lpms_soundcloud_title)
        listView = rootView.findViewById(R.id.lpms_soundcloud_list)
        bindEmptyHintView(rootView.findViewById(R.id.lpms_soundcloud_empty_hint))
        adapter = MusicListAdapter(MusicItemHandler(this), "Normal List")
        wrapper = LPRecyclerViewAdapter(adapter!!)
        listView?.layoutManager = LinearLayoutManager(context)
        listView?.adapter = wrapper
        // Each load fills the list once, with no refresh or paging.
        listView?.setPullRefreshEnabled(false)
        listView?.setLoadMoreEnabled(false)
    }

    override fun bindListeners() {
        rootView.findViewById<View>(R.id.lpms_soundcloud_back)?.setOnClickListener {
            FragmentHelper.popBackStack(this)
        }
    }

    /** Loads the page's sections; the callback comes back to show them. */
    protected abstract fun load(callback: PlaylistListCallback)

    override fun bindData() {
        showLoadingView()
        load(object : PlaylistListCallback {
            override fun onSuccess(result: List<LPPlayMusicList>?) {
                show(result)
            }

            override fun onError(e: Exception?) {
                // A failed load ends like an empty one, with the no-content hint.
                show(null)
            }
        })
    }

    private fun show(sections: List<LPPlayMusicList>?) {
        mainHandler.post {
            dismissLoadingView()
            // Example: sections A (2 rows), null, B (3 rows) leave A holding all 5 rows. The first
            // section's own list is replaced, and sections with a null list add nothing.
            val first = sections?.firstOrNull { it != null }
            if (first != null) {
                val rows = mutableListOf<LPPlayItem>()
                sections?.forEach { section -> section?.list?.let { rows.addAll(it) } }
                first.list = rows
            }
            adapter?.setData(if (first == null) null else mutableListOf(first))
            wrapper?.notifyDataSetChanged()
            // The hint follows the adapter's item count, so it also shows when no section came
            // back.
            showEmptyHint((adapter?.itemCount ?: 0) == 0, AppContext.getString(R.string.lpms_soundcloud_no_content))
        }
    }

    /**
     * These changes redraw the existing rows without loading them again.
     */
    override fun updateMediaInfo(notification: LPNotification) {
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED
            || notification.type == LPNotificationType.TRACK_SOURCE_CHANGED
            || notification.type == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post { wrapper?.notifyDataSetChanged() }
        }
    }
}
