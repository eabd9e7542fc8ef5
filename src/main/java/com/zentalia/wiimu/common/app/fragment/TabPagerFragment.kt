/*
 * An abstract fragment that shows subclass-supplied page items in a view pager with a tab row.
 * createFragments feeds fragmentList, and its size decides the tab layout used. A size of four or
 * fewer takes the fixed one and five or more takes the scrollable one, and the chosen layout is
 * made visible. onInitView passes the list to the TabPagerBinder and attaches it to the pager.
 * onInitListener sends each tab selection through navigate and then the afterTabSelected hook.
 */
package com.zentalia.wiimu.common.app.fragment

import com.google.android.material.tabs.TabLayout
import com.zentalia.wiimu.common.app.XFragment
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.databinding.CommonFragmentTabPagerBinding
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.utils.WidgetFactory
import com.zentalia.wiimu.common.utils.createLazy

abstract class TabPagerFragment<TabFragment :FragmentAdapter.PageItem> :
    XFragment<CommonFragmentTabPagerBinding>(CommonFragmentTabPagerBinding::class.java) {

    private val fragmentList by createLazy {
        createFragments()
    }

    private val tabLayout by createLazy {
        // For example, 4 pages select fixedTabLayout and 5 pages select scrollableTabLayout.
        val layout = if (fragmentList.size <= 4){
            viewBinding.fixedTabLayout
        }else{
            viewBinding.scrollableTabLayout
        }
        ViewUtils.setVisible(layout)
        layout
    }

    /**
     * Starting at -1 means the first navigate call, even to index 0, always reaches
     * setCurrentItem.
     */
    private var mCurrentIndex = -1

    /**
     * Read from the tab layout's selected position, not from mCurrentIndex.
     */
    protected val currentFragment: TabFragment
        get() {
            return getFragment(tabLayout.selectedTabPosition)
        }

    protected val mInitializer: TabPagerBinder<TabFragment> by createLazy {
        val binder = WidgetFactory.createTabFragmentAdapter<TabFragment>(tabLayout, childFragmentManager)
        // This threshold is >= while the layout choice above uses <=. So exactly 4 pages get a
        // fixed layout with dividers, 5 or more get a scrollable one with dividers, and 3 or fewer
        // get no dividers.
        if (fragmentList.size >= 4) {
            binder.addDividers()
        }
        binder
    }

    protected fun getFragment(position: Int): TabFragment {
        return mInitializer.getFragment(position)
    }

    /**
     * Asking for the index already recorded does nothing. Otherwise the pager moves and the index
     * is stored.
     */
    fun navigate(targetIndex: Int) {
        if (mCurrentIndex != targetIndex) {
            viewBinding.viewPager.setCurrentItem(targetIndex)
            mCurrentIndex = targetIndex
        }
    }

    protected open fun afterTabSelected(tab: TabLayout.Tab) {}

    protected abstract fun createFragments(): List<TabFragment>

    override fun onInitListener(viewBinding: CommonFragmentTabPagerBinding) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected position, rather than the tab object, picks the page. The subclass
                // hook runs after the pager has been moved.
                navigate(tabLayout.selectedTabPosition)
                afterTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Fragments are set before attachTo, so the adapter already has its pages and titles when the
     * pager and tabs are linked.
     */
    override fun onInitView(viewBinding: CommonFragmentTabPagerBinding) {
        mInitializer.setFragments(fragmentList)
            .attachTo(viewBinding.viewPager)
    }
}
