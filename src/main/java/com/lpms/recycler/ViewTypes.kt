package com.lpms.recycler

import com.garlemex.res.DeezerLayouts

/**
 * View types of the Deezer rows that DeezerViewHolderFactory names; each is the layout inflated
 * for it: sections (home list, horizontal gallery), cover cells (gallery), history entries, and
 * track rows (episode, normal list and the default).
 */
object ViewTypes {
    @JvmField val HOME_LIST = DeezerLayouts.sectionItem
    @JvmField val GALLERY = DeezerLayouts.galleryItem
    @JvmField val HORIZONTAL_GALLERY = DeezerLayouts.sectionItem
    @JvmField val SEARCH_HISTORY = DeezerLayouts.historyItem
    @JvmField val NORMAL_LIST = DeezerLayouts.listTrackItem
    @JvmField val EPISODE_LIST = DeezerLayouts.listTrackItem
    @JvmField val DEFAULT = DeezerLayouts.listTrackItem
}
