/*
 * A FragmentPagerAdapter backed by a list of PageItem entries. Each position's title and fragment
 * come from the entry at that index. replaceFragments clears the list and then appends, so passing
 * null leaves it empty. getFragmentList hands out the backing list itself, so later replacements
 * show through it.
 */
package com.zentalia.wiimu.common.app.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentAdapter<T : FragmentAdapter.PageItem> constructor(
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    /**
     * 数据源
     */
    private val mFragmentList by lazy {
        ArrayList<T>()
    }

    private fun getMutableFragments(): ArrayList<T> {
       return mFragmentList
    }

    /**
     * 获取 Item 标题
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.
        return getMutableFragments()[position].title
    }

    /**
     * 获取数量
     */
    override fun getCount(): Int {
        return getMutableFragments().size
    }

    /**
     * 获取 Item
     */
    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet, so getFragment is not consulted on every page change.
        return getMutableFragments()[position].getFragment()
    }

    /**
     * 替换所有的数据
     */
    fun replaceFragments(fragments: List<T>?): FragmentAdapter<*> {
        // Clearing first means replaceFragments(null) leaves the adapter with zero pages.
        getMutableFragments().clear()
        addFragments(fragments)
        return this
    }

    /**
     * 添加数据
     */
    fun addFragments(fragments: List<T>?): FragmentAdapter<*> {
        if (fragments != null) {
            getMutableFragments().addAll(fragments)
        }
        return this
    }

    fun getFragmentAt(index: Int): T{
        return getMutableFragments().get(index)
    }

    fun getFragmentList(): List<T>{
        // This is the internal ArrayList typed as a read-only List, not a copy.
        return getMutableFragments()
    }

    interface PageItem {
        // 标题 (a page without one shows no tab text)
        val title: String?
        fun getFragment(): Fragment
    }
}
