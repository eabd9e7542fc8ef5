package com.music.deezer.factory

import android.view.View
import androidx.fragment.app.Fragment
import com.garlemex.res.DeezerLayouts
import com.zentalia.deezer.list.DeezerPlayItemViewHolder
import com.zentalia.deezer.list.DeezerTrackViewHolder
import com.zentalia.deezer.list.HeaderViewHolder
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.factory.TypeFactory
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder

/**
 * Rows of the Deezer lists (PlaylistAdapter), by the adapter's category. "Reveal" rows are
 * sections (HeaderViewHolder with its nested list); "Search History" rows are one-track lists,
 * shown as that track; "Gallery" rows are cover cells; every other category (Normal List and the
 * sort names) rows are the tracks of the first list. The view type is the layout inflated.
 */
open class PlaylistTypeFactory(private val fragment: Fragment?) : TypeFactory {

    override fun getType(layoutType: String?): Int = when {
        "Reveal".equals(layoutType, true) -> DeezerLayouts.sectionItem
        "Search History".equals(layoutType, true) -> DeezerLayouts.historyItem
        "Gallery".equals(layoutType, true) -> DeezerLayouts.galleryItem
        else -> DeezerLayouts.listTrackItem
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): BaseViewHolder = when (viewType) {
        DeezerLayouts.sectionItem -> HeaderViewHolder(fragment, itemView)
        DeezerLayouts.historyItem -> HistoryViewHolder(DeezerTrackViewHolder(fragment, itemView))
        DeezerLayouts.galleryItem -> DeezerPlayItemViewHolder(fragment, itemView)
        else -> DeezerTrackViewHolder(fragment, itemView)
    }

    /** A history entry is a list holding just its track: the track row shows that one track. */
    private class HistoryViewHolder(private val row: BaseViewHolder) : BaseViewHolder(row.itemView) {
        override fun bind(list: LPPlayMusicList?, position: Int) {
            row.bind(list, 0)
        }
    }
}
