/*
 * Creates recycler adapter helpers and tab pager binders for Java callers, passing each argument
 * on unchanged to the constructor.
 */
package com.zentalia.wiimu.common.utils

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zentalia.wiimu.common.app.fragment.TabPagerBinder
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.widget.rv.RecyclerAdapterHelper

object WidgetFactory {

    @JvmStatic
    fun createAdapterHelper(
        rv: RecyclerView,
        adapter: RecyclerView.Adapter<*>
    ): RecyclerAdapterHelper {
        return RecyclerAdapterHelper(rv, adapter)
    }

    /**
     * T fixes the page item type the returned binder works with; the call itself only forwards tab
     * and fm.
     */
    @JvmStatic
    fun <T : FragmentAdapter.PageItem> createTabFragmentAdapter(
        tab: TabLayout,
        fm: FragmentManager
    ): TabPagerBinder<T> {
        return TabPagerBinder(tab, fm)
    }
}
