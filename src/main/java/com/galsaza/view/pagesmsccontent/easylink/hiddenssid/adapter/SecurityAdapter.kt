/*
 * Binds each SecurityItem to an item_security row: the auth text in the theme's card background
 * color, and a tick icon tinted with the highlight color that is visible only while the item is
 * selected.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem
import config.ThemeColors

class SecurityAdapter(date: MutableList<SecurityItem>) : BaseQuickAdapter<SecurityItem, BaseViewHolder>(R.layout.item_security, date) {
    override fun convert(holder: BaseViewHolder, item: SecurityItem) {
        holder.setText(R.id.tv_content, item.auth).setTextColor(R.id.tv_content, ThemeColors.cardBackgroundColor).setVisible(R.id.rb_select, item.isSelected)
        val imageView = holder.getView<ImageView>(R.id.rb_select)
        // The same highlight color is passed for both color arguments.
        val it = ThemeColors.highlightColor
        imageView.setImageTintList(SkinUtils.getColorStateList(it, it))
    }
}
