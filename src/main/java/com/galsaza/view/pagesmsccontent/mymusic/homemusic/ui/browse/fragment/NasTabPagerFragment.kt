package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment

import com.zentalia.wiimu.common.app.fragment.TabPagerFragment
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer

/**
 * Tabs over pages that each search their own kind of result on nasServer (under parentContainer).
 */
abstract class NasTabPagerFragment @JvmOverloads constructor(
    protected val nasServer: NasServer? = null,
    protected val parentContainer: ContainerItem? = null,
) : TabPagerFragment<NasTabPagerFragment.SearchPage>() {

    /** A tab that shows the results of a keyword. */
    interface SearchPage : FragmentAdapter.PageItem {
        fun search(keyword: String?)
    }
}
