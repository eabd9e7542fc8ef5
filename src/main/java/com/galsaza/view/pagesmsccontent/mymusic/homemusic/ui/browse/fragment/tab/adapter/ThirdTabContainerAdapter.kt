/*
 * Uses the large row layout and adds a third title line, bound after the base fields.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.adapter

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

class ThirdTabContainerAdapter @JvmOverloads constructor(
    @DrawableRes placeholderResId: Int
) : TabContainerAdapter(placeholderResId, R.layout.common_item_large) {

    override fun convert(holder: BaseViewHolder, item: ContainerItem) {
        super.convert(holder, item)
        // Hidden when empty, the same as the title and subtitle.
        bindText(holder.getView(R.id.third_title), item.thirdTitle)
    }
}
