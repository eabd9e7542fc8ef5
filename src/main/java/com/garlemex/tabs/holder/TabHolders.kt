package com.garlemex.tabs.holder

import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.deezer.list.DeezerPlayItemViewHolder
import com.zentalia.deezer.list.DeezerTrackViewHolder
import com.zentalia.deezer.list.HeaderViewHolder
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder

/*
 * The rows of DeezerPageFactory, each shown by the Deezer holder of its kind.
 */

/** A section of a recent or channel page with its nested list. */
class RecentViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = HeaderViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** A cover cell of the browse page. */
class BrowseViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = DeezerPlayItemViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** A video: a track row. */
class VideoViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = DeezerTrackViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}

/** Any other row: a track row. */
class GenericViewHolder(fragment: Fragment?, itemView: View) : BaseViewHolder(itemView) {
    private val row = DeezerTrackViewHolder(fragment, itemView)
    override fun bind(list: LPPlayMusicList?, position: Int) = row.bind(list, position)
}
