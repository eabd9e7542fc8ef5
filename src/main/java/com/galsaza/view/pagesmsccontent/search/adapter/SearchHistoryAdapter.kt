/*
 * Binds each stored ContentBean to the same row layout the search results use, showing the delete
 * button where the results show "more". The placeholder is the source's logo from
 * SearchSourceInfo.titleLogos, or the default song image when the source has none. It is shown
 * directly when the entry has no artwork, and Glide uses it while loading and when loading fails.
 */
package com.galsaza.view.pagesmsccontent.search.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

/**
 * Recent searches: each row the played entry (artwork, name, artist) with its source's logo
 * placeholder, and a delete button (child click R.id.iv_delete).
 */
class SearchHistoryAdapter(data: MutableList<ContentBean>) :
    BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_search_result, data) {

    override fun convert(holder: BaseViewHolder, item: ContentBean) {
        holder.setText(R.id.search_item_title, item.trackName ?: "")
        holder.setText(R.id.search_item_subtitle, item.trackArtist ?: "")
        // setGone(true) hides "more" and setGone(false) shows delete; both are set on every bind
        // because rows are recycled.
        holder.setGone(R.id.search_item_more, true)
        holder.setGone(R.id.iv_delete, false)
        val cover = holder.getView<ImageView>(R.id.search_item_cover)
        // A null or unknown source falls back to R.mipmap.lpms_song_default.
        val placeholder = SearchSourceInfo.titleLogos[item.source] ?: R.mipmap.lpms_song_default
        if (item.trackImage.isNullOrEmpty()) {
            cover.setImageResource(placeholder)
        } else {
            Glide.with(context).load(item.trackImage).placeholder(placeholder)
                .error(placeholder).into(cover)
        }
    }
}
