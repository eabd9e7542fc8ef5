/*
 * Handles taps on whole search-result rows and ignores header rows. For song searches the play
 * index is the row's position inside its section; for other searches it is the raw adapter
 * position. The index is stored on the item, and the item is added to search history unless it is
 * a see-more entry. The item is then played.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem

internal class SearchResultItemClickListener(
    private val resultAdapter: SearchResultAdapter,
    private val fragment: SearchResultFragment
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val searchItem = resultAdapter.getItem(position) as SearchItem
        if (!searchItem.isHeader) {
            // Song searches play by the index inside the tapped section.
            val index = if (fragment.viewModel.isSearchSong())
                null
            else position
            val playIndex = index ?: with(fragment) { position.countItemsToHeader() }
            searchItem.playIndex = playIndex
            if (!searchItem.isSeeMore) {
                fragment.viewModel.addIntoSearchHistory(searchItem.covert2LPPlayMusicList())
            }
            fragment.playSearchResult(searchItem, playIndex)
        }
    }

}
