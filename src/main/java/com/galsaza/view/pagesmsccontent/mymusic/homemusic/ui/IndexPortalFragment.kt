/*
 * Shows one indexed home over a list of servers at once. The first entry of serverList becomes
 * nasServer, or null when the list is null or empty, going by getOrNull. Construction sets the
 * mode for that server, indexing covers every listed server, and the hosted child is always the
 * portal advance fragment.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexFailureHandler
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment.IndexAdvanceFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment.IndexAdvanceOfPortalFragment

open class IndexPortalFragment(
    private val serverList: List<NasServer>? = null
) : IndexHomeFragment(ObjectUtils.getOrNull(serverList, 0), false) {

    init {
        parentContainer?.title = nasServer?.portalName
        parentContainer?.id = "id-index:portal"

        // Runs at construction, before onInitView, so later isIndexMode checks on this server
        // already see the new mode.
        IndexClient.setMode(nasServer, 1)
    }


    override val advanceFragment: IndexAdvanceFragment by lazy { IndexAdvanceOfPortalFragment(serverList, parentContainer) }
    /**
     * One index run covers the whole list and reports through the shared progress callback.
     */
    override fun startIndex() {
        IndexFailureHandler.startIndexAll(serverList, indexCallback)
    }

    override fun doAfterCompletedIndex(result: MediaCounts) {
        MusicDialogs.showIndexBuildSuccess(context, nasServer, result, false)
    }

    override fun doIndexGuide() {
        startIndex()
    }

    override fun doIndexMoreClick() {
        // Always passes false, unlike the base, which can pass true.
        MusicDialogs.showIndexSwitchLegacyMode(context, nasServer, false)
    }

    override fun doSetModeEvent() {
        // Reloads data in place instead of navigating and popping like the base.
        advanceFragment.loadData()
    }

    override fun doTitleSearchClick() {
        SearchFragment.openSearch(this, nasServer, parentContainer, true)
    }

    override fun containerFragment(): Fragment {
        return advanceFragment
    }
}
