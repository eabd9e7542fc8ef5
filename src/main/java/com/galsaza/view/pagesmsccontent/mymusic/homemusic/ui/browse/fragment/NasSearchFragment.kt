/*
 * Searches a media server for a keyword by sending a request from each of four ResultPage tabs,
 * one per kind of result. ResultTabs builds the tabs, and the type of each tab picks the criteria
 * that NasContentSearcher builds. A tab that is not yet added stores the keyword and runs it from
 * onInitView. An added tab records latestKeyword and lists a reply only if the reply is still for
 * that keyword, so a slow older reply cannot overwrite a newer search.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment

import androidx.fragment.app.Fragment
import com.skin.SkinUtils
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasRequests
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchTabFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabMusicTrackFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexEmptyViews
import com.galsaza.view.pagesmsccontent.mymusic.nas.NasContentSearcher

/**
 * Search of a media server itself (ContentDirectory Search): one tab each for songs, albums,
 * artists and playlists. There is no history page.
 */
class NasSearchFragment @JvmOverloads constructor(
    server: NasServer? = null,
    parent: ContainerItem? = null,
) : SearchFragment(server, parent) {

    override val historyFragment: Fragment? = null

    /**
     * Built on first access and reused after that, so the result tabs are created once per search
     * page.
     */
    override val resultFragment: SearchTabFragment by lazy { ResultTabs(nasServer, parentContainer) }

    class ResultTabs(server: NasServer?, parent: ContainerItem?) : SearchTabFragment(server, parent) {
        /**
         * The tabs appear in this order. The last argument of each tab is the type that is handed
         * to buildSearchCriteria.
         */
        override fun createFragments(): List<NasTabPagerFragment.SearchPage> = listOf(
            ResultPage(nasServer, parentContainer, SkinUtils.getString("Songs"), 5),
            ResultPage(nasServer, parentContainer, SkinUtils.getString("Albums"), 2),
            ResultPage(nasServer, parentContainer, SkinUtils.getString("Artists"), 3),
            ResultPage(nasServer, parentContainer, SkinUtils.getString("Playlists"), 1),
        )
    }

    /**
     * The results of one kind (NasContentSearcher's type: 5 songs, 2 albums, 3 artists,
     * 1 playlists); a keyword given before the page is shown is searched once it is.
     */
    class ResultPage(
        server: NasServer?,
        parent: ContainerItem?,
        title: String?,
        private val type: Int,
    ) : TabMusicTrackFragment(server, parent, title), NasTabPagerFragment.SearchPage {

        /**
         * Only the newest keyword that arrives before the page is added is kept, and onInitView
         * runs it once.
         */
        private var pendingKeyword: String? = null

        /**
         * The newest keyword searched while the page was added. A reply for any other keyword is
         * ignored.
         */
        private var latestKeyword: String? = null

        override fun search(keyword: String?) {
            // There is no view to fill yet, so the keyword waits for onInitView.
            if (!isAdded) {
                pendingKeyword = keyword
                return
            }
            latestKeyword = keyword
            // latestKeyword is set before this return, so without a server an older pending reply
            // is still dropped.
            val server = nasServer ?: return
            // A null or empty keyword clears the list at once and sends no request.
            if (keyword.isNullOrEmpty()) {
                setList(emptyList())
                return
            }
            val criteria = NasContentSearcher.getInstance().buildSearchCriteria(type, keyword)
            // The reply arrives asynchronously, possibly after the page is gone or after a newer
            // keyword.
            NasRequests.search(server, "0", criteria, 0, 100, object : HttpCallback<NasResponse>() {
                override fun onSuccess(data: NasResponse) {
                    // For example, typing "ab" and then "abc" drops a late reply for "ab". The
                    // isAdded check comes before requireContext, which needs an attached page. The
                    // no-result view replaces the search hint only once a reply is in.
                    if (isAdded && keyword == latestKeyword) {
                        setEmptyView(IndexEmptyViews.createNoResultView(requireContext()))
                        setList(NasPlayItem.from(data.dataByFilter()))
                    }
                }

                override fun onFailure(failure: Throwable) {
                    // A failure is logged and then shown like an empty result, with the same
                    // guards.
                    ContainerIcons.log("NasSearchFragment.search: ${failure.message}")
                    if (isAdded && keyword == latestKeyword) {
                        setEmptyView(IndexEmptyViews.createNoResultView(requireContext()))
                        setList(emptyList())
                    }
                }
            })
        }

        override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
            super.onInitView(viewBinding)
            // Until the first reply, the empty list shows the search hint.
            setEmptyView(IndexEmptyViews.createSearchEmptyView(requireContext()))
            // Cleared before calling search, so the keyword is run only once.
            pendingKeyword?.let {
                pendingKeyword = null
                search(it)
            }
        }
    }
}
