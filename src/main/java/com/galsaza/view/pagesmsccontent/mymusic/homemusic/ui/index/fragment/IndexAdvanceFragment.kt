package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment

import com.skin.SkinUtils
import com.zentalia.wiimu.common.app.fragment.TabPagerFragment
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabContainerFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabMusicTrackFragment

/**
 * The index of a media server as tabs: playlists, albums, artists, songs and genres, each read
 * from the stored index when its page opens and again on loadData() (after an index run or a
 * mode change).
 */
open class IndexAdvanceFragment @JvmOverloads constructor(
    protected val nasServer: NasServer? = null,
    protected val parentContainer: ContainerItem? = null,
) : TabPagerFragment<IndexAdvanceFragment.IndexPage>() {

    /** A tab whose rows come from the index. */
    interface IndexPage : FragmentAdapter.PageItem {
        fun reload()
    }

    protected open fun playlists(): List<ContainerItem> = ContainerItem.from(IndexClient.playlists(nasServer))

    protected open fun albums(): List<ContainerItem> = IndexClient.albumList(nasServer).toList()

    protected open fun artists(): List<ContainerItem> = IndexClient.artistList(nasServer)?.toList().orEmpty()

    protected open fun tracks(): List<NasPlayItem> = IndexClient.musicTracks(nasServer)

    protected open fun genres(): List<ContainerItem> = IndexClient.genreList(nasServer).toList()

    override fun createFragments(): List<IndexPage> = listOf(
        ContainerPage(nasServer, parentContainer, SkinUtils.getString("Playlists"), 1) { playlists() },
        ContainerPage(nasServer, parentContainer, SkinUtils.getString("Albums"), 2) { albums() },
        ContainerPage(nasServer, parentContainer, SkinUtils.getString("Artists"), 3) { artists() },
        TrackPage(nasServer, parentContainer, SkinUtils.getString("Songs")) { tracks() },
        ContainerPage(nasServer, parentContainer, SkinUtils.getString("Genres"), 9) { genres() },
    )

    /** Reads every tab again from the index; tabs not shown yet read it when they open. */
    fun loadData() {
        if (isAdded && view != null) {
            mInitializer.getFragments().forEach { it.reload() }
        }
    }

    /**
     * Containers of one type (1 playlist, 2 album, 3 artist, 9 genre); a row opens on the server
     * it came from.
     */
    class ContainerPage(
        server: NasServer?,
        parent: ContainerItem?,
        title: String?,
        type: Int,
        private val source: () -> List<ContainerItem>,
    ) : TabContainerFragment(server, parent, title, type, true), IndexPage {

        override fun itemServer(item: ContainerItem): NasServer? {
            return NasServerRepository.getInstance().getByUuid(item.deviceUuid) ?: nasServer
        }

        override fun reload() {
            setList(source())
        }

        override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
            super.onInitView(viewBinding)
            reload()
        }
    }

    /** All indexed tracks; a track plays on the server it came from. */
    class TrackPage(
        server: NasServer?,
        parent: ContainerItem?,
        title: String?,
        private val source: () -> List<NasPlayItem>,
    ) : TabMusicTrackFragment(server, parent, title), IndexPage {

        override fun itemServer(item: NasPlayItem): NasServer? {
            return NasServerRepository.getInstance().getByUuid(item.deviceUuid) ?: nasServer
        }

        override fun reload() {
            if (isAdded) setList(source())
        }

        override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
            super.onInitView(viewBinding)
            reload()
        }
    }
}
