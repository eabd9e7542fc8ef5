package com.lpms.recycler.items

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlemex.res.DeezerViewIds
import com.lpms.recycler.config.ViewConfig
import com.zentalia.deezer.list.DeezerPlayItemViewHolder
import com.zentalia.deezer.list.DeezerTrackViewHolder
import com.zentalia.deezer.list.HeaderViewHolder
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder

/*
 * The rows of DeezerViewHolderFactory, each shown by the Deezer holder of its kind.
 */

/** A cover cell: one entry of the list. */
class GalleryViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = DeezerPlayItemViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** A section shown as a row of covers (the section holder with its nested list). */
class HorizontalGalleryViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = HeaderViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** A section of the home page with its nested list. */
class HomeListViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = HeaderViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** A track row; with showIndex set, the title starts with the row's number. */
open class NormalListViewHolder(fragment: Fragment?, itemView: View, private val config: ViewConfig?) :
    BaseViewHolder(itemView) {
    private val row = DeezerTrackViewHolder(fragment, itemView)
    private val title: TextView? = itemView.findViewById(DeezerViewIds.titleTextId)

    override fun bind(list: LPPlayMusicList?, position: Int) {
        row.bind(list, position)
        if (config?.showIndex == true && list?.list?.getOrNull(position) != null) {
            title?.text = "${position + 1}. ${title?.text ?: ""}"
        }
    }
}

/** An episode: a track row. */
class EpisodeListViewHolder(fragment: Fragment?, itemView: View, config: ViewConfig?) :
    NormalListViewHolder(fragment, itemView, config)

/** Any other row: a track row. */
class DefaultViewHolder(fragment: Fragment?, itemView: View, config: ViewConfig?) :
    NormalListViewHolder(fragment, itemView, config)

/** A history entry is a list holding just its item: the row shows that one item. */
class SearchHistoryViewHolder(fragment: Fragment?, itemView: View, config: ViewConfig?) :
    NormalListViewHolder(fragment, itemView, config) {
    override fun bind(list: LPPlayMusicList?, position: Int) = super.bind(list, 0)
}
