/*
 * Builds empty-state views for index search, each a new CustomEmptyView for the given context with
 * an icon and tip text from IndexClient.Texts.emptyTips: one with the search hint, one with the
 * no-result tip.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view

import android.content.Context
import com.zentalia.wiimu.common.widget.CustomEmptyView
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient

object IndexEmptyViews {

    @JvmStatic
    fun createSearchEmptyView(context: Context) = CustomEmptyView(context).apply {
        ofImage(R.drawable.icon_available_search_an)
        setTips(IndexClient.Texts.emptyTips.searchHint())
    }

    @JvmStatic
    fun createNoResultView(context: Context) = CustomEmptyView(context).apply {
        ofImage(R.drawable.icon_search_no_result)
        setTips(IndexClient.Texts.emptyTips.noSearchResult())
    }
}
