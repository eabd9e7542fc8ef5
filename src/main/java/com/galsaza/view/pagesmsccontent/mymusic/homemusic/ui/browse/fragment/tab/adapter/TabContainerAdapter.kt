/*
 * Binds ContainerItem rows: a title and subtitle that hide when empty, a fixed next-arrow icon,
 * and an avatar loaded with Glide. The placeholder is either fixed or chosen per item. Subclasses
 * can pass another layout and bind extra text through bindText.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

open class TabContainerAdapter(
    @DrawableRes private val placeholderResId: Int,
    layoutRes: Int = R.layout.common_item_normal
) : BaseQuickAdapter<ContainerItem, BaseViewHolder>(layoutRes) {

    /**
     * Visibility is set again on every bind, so a recycled row hides a stale view. The old text
     * stays but is not shown when the new text is empty.
     */
    protected fun bindText(tv: TextView, text: String?) {
        if (CommonUtils.isNotEmptyObject(text)) {
            tv.text = text
        }
        ViewUtils.setVisibleIf(tv, CommonUtils.isNotEmptyObject(text))
    }

    // -1 means the placeholder is picked per item
    private fun getPlaceholderResId(item: ContainerItem): Int {
        // With any value other than -1, every row gets the same placeholder.
        return if (placeholderResId == -1) ContainerIcons.getPlaceholderResId(item) else placeholderResId
    }

    override fun convert(holder: BaseViewHolder, item: ContainerItem) {
        bindText(holder.getView(R.id.title), item.title)

        bindText(holder.getView(R.id.sub_title), item.subTitle)

        holder.setImageResource(
            R.id.next_arrow,
            R.drawable.lpms_icon_next_arrow
        )
        // The placeholder shows until the avatar loads, and it stays when avatarUrl cannot be
        // loaded.
        Glide.with(context)
            .load(item.avatarUrl)
            .placeholder(getPlaceholderResId(item))
            .into(holder.getView<ImageView>(R.id.icon))

    }
}
