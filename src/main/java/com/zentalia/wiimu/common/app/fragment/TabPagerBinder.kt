/*
 * Connects a TabLayout to an XViewPager through a FragmentAdapter built on the given
 * FragmentManager. Setters return the binder so calls chain: setFragments fills the adapter,
 * addDividers optionally styles the tab strip, and attachTo installs the adapter, links the tabs
 * and selects page 0. TabPagerFragment uses exactly that order.
 */
package com.zentalia.wiimu.common.app.fragment

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.zentalia.wiimu.common.ColorIds
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.utils.DisplayUtils
import com.zentalia.wiimu.common.widget.XViewPager

class TabPagerBinder<TFragment : FragmentAdapter.PageItem>(
    tabLayout: TabLayout,
    fm: FragmentManager
) {

    /**
     * Builds a filled shape in the fourthColor resource, sized 8dp (rounded to pixels) wide by 1
     * pixel high.
     */
    private fun createDividerDrawable(): Drawable {
        val shape = GradientDrawable()
        val application = CommonUtils.getApplication()
        shape.setColor(
            application.resources.getColor(
                ColorIds.fourthColor,
                null
            )
        )
        shape.setSize(DisplayUtils.dpToPxRounded(8f), 1)//分割线尺寸
        return shape
    }

    fun addDividers() : TabPagerBinder<TFragment>{
        // The first child of the TabLayout is treated as the strip holding the tabs. If it is not
        // a LinearLayout nothing changes, and the binder is still returned.
        val layout = tabLayout.getChildAt(0)
        if (layout is LinearLayout) {
            layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // LinearLayout takes dividerPadding in pixels, so this is 10px, not 10dp.
            layout.dividerPadding = 10
            layout.dividerDrawable = createDividerDrawable()
        }
        return this
    }

    /**
     * These fields are declared below addDividers but are assigned in the init block, before any
     * method can run.
     */
    private val adapter: FragmentAdapter<TFragment>
    private var tabLayout: TabLayout

    init {
        adapter = FragmentAdapter(fm)
        this.tabLayout = tabLayout
    }

    fun getFragment(index: Int): TFragment {
        return adapter.getFragmentAt(index)
    }

    fun getFragments(): List<TFragment> {
        return adapter.getFragmentList()
    }

    fun setFragments(fragments: List<TFragment>?): TabPagerBinder<TFragment> {
        adapter.replaceFragments(fragments)
        return this
    }

    /**
     * setupWithViewPager builds the tabs from the adapter's getPageTitle values. Then
     * setCurrentItem(0) makes the first page current.
     */
    fun attachTo(viewPager: XViewPager): TabPagerBinder<TFragment> {
        viewPager.setAdapter(adapter)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(0)
        return this
    }
}
