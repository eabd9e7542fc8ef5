/*
 * Shows the albums of one artist that openArtist hands in, already read from the index. The page
 * makes no query of its own. Its title bar carries the artist's title, and type 2 makes the base
 * class treat the rows as albums, like the Albums tab of IndexAdvanceFragment.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabContainerFragment

/**
 * The albums of one artist in the index, as a page with the artist's name; an album opens its
 * tracks.
 */
class IndexArtistFragment @JvmOverloads constructor(
    server: NasServer? = null,
    artist: ContainerItem? = null,
    private val albums: List<ContainerItem>? = null,
) : TabContainerFragment(server, artist, artist?.title, 2, true) {

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
        super.onInitView(viewBinding)
        // Runs after the base view setup. Back pops only this page.
        fullscreen()
        initTitleBar(parentContainer?.title)
            ?.setBackListener { FragmentUtils.popOne(this) }
        // The list is set once. A later index run does not refresh this page.
        setList(albums)
    }

    companion object {
        @JvmStatic
        fun openArtist(from: Fragment, server: NasServer?, artist: ContainerItem, albums: List<ContainerItem>) {
            // The artist is both the parent container and the source of the title.
            ContainerIcons.addFragment(from, IndexArtistFragment(server, artist, albums))
        }
    }
}
