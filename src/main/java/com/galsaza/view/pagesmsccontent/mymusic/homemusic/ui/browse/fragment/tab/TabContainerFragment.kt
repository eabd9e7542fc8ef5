/*
 * Shows one tab page as a list of container items and opens a track list or artist page when one
 * is tapped. The adapter is built lazily, with a separate variant for item type 2 and a default
 * icon chosen by subclasses. setList tags items with the parent container, replaces the data and
 * scrolls to the top, but only while the fragment is added. Taps resolve a server through
 * itemServer and are ignored when it returns null.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab

import android.view.View
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zentalia.wiimu.common.app.fragment.RVListFragment
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.zentalia.wiimu.common.utils.KeyboardUtils
import com.zentalia.wiimu.common.utils.WidgetFactory
import com.zentalia.wiimu.common.utils.lazyUnsafe
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasMusicTrackFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.adapter.TabContainerAdapter
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.adapter.ThirdTabContainerAdapter
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment.IndexArtistFragment

open class TabContainerFragment @JvmOverloads constructor(
    val nasServer: NasServer? = null,
    protected val parentContainer: ContainerItem? = null,
    override var title: String? = null,
    val itemType: Int = -1,
    protected val isIndex: Boolean = false,
) : RVListFragment(), FragmentAdapter.PageItem {
    /**
     * Lazy creation means a subclass override of getItemDefaultIconResId is read on first access,
     * not during construction. itemType 2 gets ThirdTabContainerAdapter; every other value,
     * including the default -1, gets TabContainerAdapter.
     */
    protected val mAdapter: TabContainerAdapter by lazyUnsafe {
        if (itemType != 2) {
            TabContainerAdapter(getItemDefaultIconResId(itemType))
        } else {
            ThirdTabContainerAdapter(getItemDefaultIconResId(itemType))
        }
    }

    /**
     * Dispatches on the tapped item's itemType, not the fragment's. Playlists query by id, while
     * albums, artists and type 9 query by title. Any other type does nothing.
     */
    protected open fun doItemClick(server: NasServer, item: ContainerItem) {
        when (item.itemType) {
            1 -> {  // playlist
                NasMusicTrackFragment.openTrackList(
                    this, server,
                    item,
                    IndexClient.tracksByPlaylist(server, item.id),
                    isIndex = isIndex
                )
            }

            2 -> { // album
                NasMusicTrackFragment.openTrackList(
                    this, server,
                    item,
                    IndexClient.tracksByAlbum(server, item.title),
                    isIndex = isIndex
                )
            }

            3 -> {  // artist
                IndexArtistFragment.openArtist(
                    this, server, item,
                    IndexClient.albumsByArtist(server, item.title)
                )
            }

            9 -> {
                NasMusicTrackFragment.openTrackList(
                    this, server,
                    item,
                    IndexClient.tracksByGenre(server, item.title),
                    isIndex = isIndex
                )
            }
        }
    }

    override fun getPageTitle(): String {
        return title ?: ""
    }

    /**
     * Uses the fragment's server for every item by default. Subclasses may return a per-item
     * server, and returning null suppresses the click.
     */
    protected open fun itemServer(item: ContainerItem): NasServer? {
        return nasServer
    }

    protected fun setEmptyView(view: View?) {
        if (view != null) {
            mAdapter.setEmptyView(view)
        }
    }

    open fun setList(list: List<ContainerItem>?) {
        // Lists that arrive while the fragment is not added are dropped, not kept, so a later view
        // will not show them.
        if (!isAdded)
            return

        ContainerItem.setParent(parentContainer, list)
        mAdapter.setList(list)
        // Resets to the top so a new result set does not appear at the old scroll offset.
        viewBinding!!.rv.scrollToPosition(0)
    }

    override fun onInitListener(viewBinding: CommonFragmentRvListBinding) {
        mAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = mAdapter.getItem(position)
            val server = itemServer(item)
            if (server != null) {
                KeyboardUtils.hideSoftInput(view)
                doItemClick(server, item)
            }
        }
    }

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
        super.onInitView(viewBinding)
        WidgetFactory.createAdapterHelper(viewBinding.rv, mAdapter).configure(1)
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Returns -1 unless overridden. It is read only once, when the lazy adapter is created.
     */
    protected open fun getItemDefaultIconResId(type: Int): Int {
        return -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
