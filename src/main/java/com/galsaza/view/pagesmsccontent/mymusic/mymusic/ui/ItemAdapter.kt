/*
 * Binds each MusicBarItem to the item_my_music_home row using the theme's colors. The detail line
 * joins the count and its unit and is hidden when there is no count.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import config.ThemeColors

/**
 * The rows of the My Music page: icon, title, and the count with its unit.
 */
class ItemAdapter : BaseQuickAdapter<MusicBarItem, BaseViewHolder>(R.layout.item_my_music_home) {

    override fun convert(holder: BaseViewHolder, item: MusicBarItem) {
        holder.setImageResource(R.id.vicon, item.iconResId)
        holder.setText(R.id.vtitle, item.title ?: "")
        holder.setTextColor(R.id.vtitle, ThemeColors.sectionColor)
        // For example, count 12 with unit "Songs" gives "12 Songs", count 3 with an empty unit
        // trims to "3", and count 0 gives "", which hides the line.
        val detail = if (item.count > 0) "${item.count} ${item.detail ?: ""}".trim() else ""
        holder.setText(R.id.vdetail, detail)
        holder.setTextColor(R.id.vdetail, ThemeColors.hintTextColor)
        holder.setGone(R.id.vdetail, detail.isEmpty())
    }
}
