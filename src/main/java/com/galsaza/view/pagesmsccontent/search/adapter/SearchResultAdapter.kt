package com.galsaza.view.pagesmsccontent.search.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

/**
 * The unified search's list: a header row for each source (logo, title, "more" to open all of its
 * results) followed by that source's results (artwork, name, artist or type, "more" for the
 * source's popup). Both "more" views are child clicks.
 */
class SearchResultAdapter(data: MutableList<SearchItem>) :
    BaseMultiItemQuickAdapter<SearchItem, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(SearchItem.TYPE_ITEM, R.layout.item_search_result)
        addItemType(SearchItem.TYPE_HEADER, R.layout.item_search_result_header)
        addChildClickViewIds(R.id.search_item_more, R.id.search_header_more)
    }

    override fun convert(holder: BaseViewHolder, item: SearchItem) {
        if (item.isHeader) {
            holder.setText(R.id.search_header_title, item.headline ?: item.sourceTitle ?: "")
            holder.setText(R.id.search_header_more, SkinUtils.getString("search_More"))
            val logo = holder.getView<ImageView>(R.id.search_header_logo)
            val icon = item.headIcon
            if (icon != null) {
                logo.setImageResource(icon)
                logo.visibility = View.VISIBLE
            } else {
                logo.setImageDrawable(null)
                logo.visibility = View.GONE
            }
            return
        }
        val playItem = item.playItem ?: return
        holder.setText(R.id.search_item_title, playItem.trackName ?: "")
        // The artist for songs and albums; the content type for the rest.
        val subtitle = if (!playItem.trackArtist.isNullOrEmpty()) playItem.trackArtist
        else SearchSourceInfo.contentTypeNames[item.searchType] ?: ""
        holder.setText(R.id.search_item_subtitle, subtitle)
        val cover = holder.getView<ImageView>(R.id.search_item_cover)
        val placeholder = SearchSourceInfo.contentTypeIcons[item.searchType] ?: R.mipmap.lpms_song_default
        if (playItem.trackImage.isNullOrEmpty()) {
            cover.setImageResource(placeholder)
        } else {
            Glide.with(context).load(playItem.trackImage).placeholder(placeholder)
                .error(placeholder).into(cover)
        }
    }
}
