package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabMusicTrackFragment

/**
 * A page listing the tracks (and sub-containers) of parent, with its title bar; a changed
 * bookmark is passed on to listener (the page that opened this one).
 */
open class NasMusicTrackFragment @JvmOverloads constructor(
    server: NasServer? = null,
    parent: ContainerItem? = null,
    private val items: List<NasPlayItem>? = null,
    private val listener: BookmarkListener? = null,
) : TabMusicTrackFragment(server, parent, parent?.title) {

    override fun onBookmark(containerItem: ContainerItem?) {
        super.onBookmark(containerItem)
        listener?.onBookmark(containerItem)
    }

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
        super.onInitView(viewBinding)
        fullscreen()
        initTitleBar(parentContainer?.title)
            ?.setBackListener { FragmentUtils.popOne(this) }
        setList(items)
    }

    companion object {
        /** A browsed container's tracks; position is the row of from that opened it. */
        @JvmStatic
        fun show(
            from: Fragment, server: NasServer, parent: ContainerItem, items: List<NasPlayItem>,
            listener: BookmarkListener?, position: Int
        ) {
            ContainerIcons.addFragment(from, NasMusicTrackFragment(server, parent, items, listener))
        }

        /** The tracks of an index container (playlist, album, genre). */
        @JvmStatic
        @JvmOverloads
        fun openTrackList(
            from: Fragment, server: NasServer?, item: ContainerItem, tracks: List<NasPlayItem>,
            isIndex: Boolean = false
        ) {
            ContainerIcons.addFragment(from, NasMusicTrackFragment(server, item, tracks, null))
        }

        @JvmStatic
        fun go(from: Fragment?, server: NasServer?, item: ContainerItem?, tracks: List<NasPlayItem>?) {
            ContainerIcons.addFragment(from, NasMusicTrackFragment(server, item, tracks, null))
        }
    }
}
