/*
 * Maps a section's layout label to a ViewTypes code, then maps that code to the view holder class
 * that draws it. getViewType compares the label against fixed names, and createViewHolder switches
 * on the code it returns. A new layout therefore needs a name in getViewType and a matching branch
 * in createViewHolder. Every holder gets the fragment, but the gallery, horizontal gallery and
 * home list holders get no ViewConfig.
 */
package com.l.v.holder

import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.lpms.recycler.ViewTypes
import com.lpms.recycler.config.ViewConfig
import com.lpms.recycler.items.DefaultViewHolder
import com.lpms.recycler.items.EpisodeListViewHolder
import com.lpms.recycler.items.GalleryViewHolder
import com.lpms.recycler.items.HomeListViewHolder
import com.lpms.recycler.items.HorizontalGalleryViewHolder
import com.lpms.recycler.items.NormalListViewHolder
import com.lpms.recycler.items.SearchHistoryViewHolder

class DeezerViewHolderFactory(private val fragment: Fragment?, private val viewConfig: ViewConfig?) :
        ViewHolderCreator {
    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder = when (viewType) {
        ViewTypes.GALLERY -> GalleryViewHolder(fragment, itemView)
        ViewTypes.HORIZONTAL_GALLERY -> HorizontalGalleryViewHolder(fragment, itemView)
        ViewTypes.EPISODE_LIST -> EpisodeListViewHolder(fragment, itemView, viewConfig)
        ViewTypes.NORMAL_LIST -> NormalListViewHolder(fragment, itemView, viewConfig)
        ViewTypes.SEARCH_HISTORY -> SearchHistoryViewHolder(fragment, itemView, viewConfig)
        ViewTypes.HOME_LIST -> HomeListViewHolder(fragment, itemView)
        else -> DefaultViewHolder(fragment, itemView, viewConfig)
    }

    /**
     * Matching ignores case, so "gallery" and "GALLERY" both give GALLERY. A null or unknown label
     * gives ViewTypes.DEFAULT, which createViewHolder turns into DefaultViewHolder through its
     * else branch.
     */
    override fun getViewType(type: String?) = when {
        "Gallery".equals(type, true) -> ViewTypes.GALLERY
        "Horizontal Gallery".equals(type, true) -> ViewTypes.HORIZONTAL_GALLERY
        "Episode List".equals(type, true) -> ViewTypes.EPISODE_LIST
        "Normal List".equals(type, true) -> ViewTypes.NORMAL_LIST
        "Search History".equals(type, true) -> ViewTypes.SEARCH_HISTORY
        "Home List".equals(type, true) -> ViewTypes.HOME_LIST
        else -> ViewTypes.DEFAULT
    }

}
