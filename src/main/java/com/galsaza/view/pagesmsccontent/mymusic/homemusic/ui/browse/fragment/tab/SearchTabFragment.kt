/*
 * Tab pager that remembers the last keyword and runs it on the current page when a search arrives,
 * whenever a tab is selected, and again once the view is built.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab

import com.google.android.material.tabs.TabLayout
import com.zentalia.wiimu.common.databinding.CommonFragmentTabPagerBinding
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasTabPagerFragment

abstract class SearchTabFragment @JvmOverloads constructor(
    server: NasServer? = null,
    item: ContainerItem? = null,
) : NasTabPagerFragment(server, item) {

    override fun afterTabSelected(tab: TabLayout.Tab) {
        doSearch(mKeyword)
    }

    private var mKeyword: String? = null

    fun doSearch(keyword: String?) {
        mKeyword = keyword
        // Before the fragment is added there is no page to search. The stored keyword is replayed
        // by onInitView.
        if (isAdded) {
            currentFragment.search(mKeyword)
        }
    }

    override fun onInitView(viewBinding: CommonFragmentTabPagerBinding) {
        super.onInitView(viewBinding)
        if (mKeyword != null) {
            doSearch(mKeyword)
        }
    }
}
