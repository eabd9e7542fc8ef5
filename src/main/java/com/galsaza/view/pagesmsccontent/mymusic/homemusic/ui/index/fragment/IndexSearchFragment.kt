/*
 * Searches the stored index on the device without sending any request. ResultTabs builds one song
 * tab and three container tabs. Each tab filters its source with matches whenever search is
 * called. A tab always stores the keyword but filters only while it is added. onInitView repeats
 * the stored keyword, so a keyword typed before a tab opened is applied when the tab opens.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment

import androidx.fragment.app.Fragment
import com.skin.SkinUtils
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasTabPagerFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchTabFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabContainerFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabMusicTrackFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexEmptyViews

/**
 * Search of a server's index: songs, albums, artists and playlists whose names (for songs also
 * artist and album) hold the keyword, ignoring case. There is no history page.
 */
class IndexSearchFragment @JvmOverloads constructor(
    server: NasServer? = null,
    parent: ContainerItem? = null,
) : SearchFragment(server, parent) {

    override val historyFragment: Fragment? = null

    /**
     * Built on first access and reused after that.
     */
    override val resultFragment: SearchTabFragment by lazy { ResultTabs(nasServer, parentContainer) }

    class ResultTabs(server: NasServer?, parent: ContainerItem?) : SearchTabFragment(server, parent) {
        /**
         * The container sources are lambdas called on every search, so each search reads the
         * current index. A null artist list counts as no artists.
         */
        override fun createFragments(): List<NasTabPagerFragment.SearchPage> = listOf(
            TrackResults(nasServer, parentContainer, SkinUtils.getString("Songs")),
            ContainerResults(nasServer, parentContainer, SkinUtils.getString("Albums"), 2) {
                IndexClient.albumList(nasServer)
            },
            ContainerResults(nasServer, parentContainer, SkinUtils.getString("Artists"), 3) {
                IndexClient.artistList(nasServer).orEmpty()
            },
            ContainerResults(nasServer, parentContainer, SkinUtils.getString("Playlists"), 1) {
                // Playlists are converted to ContainerItem so that they filter by title like
                // albums and artists.
                ContainerItem.from(IndexClient.playlists(nasServer))
            },
        )
    }

    class TrackResults(server: NasServer?, parent: ContainerItem?, title: String?) :
        TabMusicTrackFragment(server, parent, title), NasTabPagerFragment.SearchPage {

        /**
         * The last keyword given, kept whether or not the page was added.
         */
        private var keyword: String? = null

        override fun search(keyword: String?) {
            this.keyword = keyword
            if (!isAdded) return
            // A track matches on its name, artist or album. For example, "love" finds a track
            // whose album is "Lovely Day" even if the track name lacks it. A null or empty keyword
            // shows nothing.
            setList(if (keyword.isNullOrEmpty()) emptyList() else IndexClient.musicTracks(nasServer).filter {
                matches(it.trackName, keyword) || matches(it.trackArtist, keyword) || matches(it.albumName, keyword)
            })
        }

        override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
            super.onInitView(viewBinding)
            // The no-result view is set from the start, since a search here returns at once.
            setEmptyView(IndexEmptyViews.createNoResultView(requireContext()))
            // Also runs again whenever the view is recreated.
            search(keyword)
        }
    }

    class ContainerResults(
        server: NasServer?,
        parent: ContainerItem?,
        title: String?,
        type: Int,
        private val source: () -> Collection<ContainerItem>,
    ) : TabContainerFragment(server, parent, title, type, true), NasTabPagerFragment.SearchPage {

        private var keyword: String? = null

        override fun search(keyword: String?) {
            this.keyword = keyword
            if (!isAdded) return
            // Containers are compared by title only.
            setList(if (keyword.isNullOrEmpty()) emptyList() else source().filter { matches(it.title, keyword) })
        }

        override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
            super.onInitView(viewBinding)
            setEmptyView(IndexEmptyViews.createNoResultView(requireContext()))
            search(keyword)
        }
    }

    companion object {
        /**
         * A substring test that ignores case. For example, ("Blue Train", "TRAIN") is true, and a
         * null text never matches.
         */
        private fun matches(text: String?, keyword: String): Boolean = text?.contains(keyword, ignoreCase = true) == true
    }
}
