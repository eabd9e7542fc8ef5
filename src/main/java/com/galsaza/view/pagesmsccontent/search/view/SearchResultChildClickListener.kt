/*
 * Handles taps on child views of search-result rows. A tapped section header stores its source
 * type and cached result in the fragment's view model and then opens FragSearchAllResult from the
 * root fragment. Any other row is played with its zero-based index inside its section, taken from
 * countItemsToHeader.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.baseui.FragmentHelper
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem

internal class SearchResultChildClickListener(
    private val resultAdapter: SearchResultAdapter,
    private val fragment: SearchResultFragment
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val searchItem = resultAdapter.getItem(position) as SearchItem
        if (searchItem.isHeader) {
            // Header items must carry a headerType; a null one throws here before anything is
            // stored or opened.
            fragment.viewModel.searchSource = searchItem.headerType!!
            fragment.viewModel.nasCacheResult = searchItem.nasCacheResult
            FragmentHelper.addFragment(
                FragmentHelper.getRootFragment(fragment),
                FragSearchAllResult(),
                true
            )
        } else {
            val index = with(fragment) { position.countItemsToHeader() }
            fragment.playSearchItem(searchItem, index)
        }
    }

}
