/*
 * Handles taps on a history row's delete icon. The tapped ContentBean goes through the
 * AccountSourceHelper converter into a play-list object, and the fragment's view model is asked to
 * remove that from the stored history. No rows are changed here, so the list updates only through
 * whatever the view model republishes.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.view.pagesmsccontent.search.adapter.SearchHistoryAdapter

internal class SearchHistoryRemoveListener(
    private val historyAdapter: SearchHistoryAdapter,
    private val fragment: SearchHistoryFragment,
    private val headerView: View,
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val contentBean = historyAdapter.getItem(position) as ContentBean
        // If the converter returns null, the safe call passes null to removeSearchHistory.
        fragment.viewModel.removeSearchHistory(
            AccountSourceHelper.DeezerEntryConverter.convert(
                contentBean
            )?.toLPPLayMusicList()
        )
    }
}
