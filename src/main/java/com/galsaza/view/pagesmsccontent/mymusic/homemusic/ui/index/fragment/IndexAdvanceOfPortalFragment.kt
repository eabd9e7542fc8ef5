/*
 * Replaces the data sources of the index tabs so that each tab reads the combined index of every
 * server in serverList. The pages, tab order and reload of IndexAdvanceFragment stay the same. The
 * first server of the list is passed up as the page's own server, which the pages fall back to
 * when a row's device uuid matches no known server.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer

/**
 * The index tabs over every server of the portal (the amp's USB disks) at once.
 */
class IndexAdvanceOfPortalFragment @JvmOverloads constructor(
    private val serverList: List<NasServer>? = null,
    parent: ContainerItem? = null,
) : IndexAdvanceFragment(serverList?.firstOrNull(), parent) {

    override fun playlists(): List<ContainerItem> = ContainerItem.from(IndexClient.playlistsForServers(serverList))

    override fun albums(): List<ContainerItem> = IndexClient.albumListForServers(serverList).toList()

    override fun artists(): List<ContainerItem> = IndexClient.artistListForServers(serverList).toList()

    /**
     * The whole list is passed on, including null when the page was built without arguments.
     */
    override fun tracks(): List<NasPlayItem> = IndexClient.musicTracksForServers(serverList).toList()

    override fun genres(): List<ContainerItem> = IndexClient.genreListForServers(serverList).toList()
}
