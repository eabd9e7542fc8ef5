/*
 * Labels track containers by genre, with display type 9 and no second title. A missing genre gives
 * an empty title, and the base class still fills in the third title, art and device.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity

class GenreContainerFactory(all: Collection<MusicTrackEntity>) : BaseTrackContainerFactory(all) {

    override fun getTitle(first: MusicTrackEntity): String {
        return first.genre.orEmpty()
    }

    override fun getDisplayType(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): Int {
        return 9
    }

    override fun getSecondTitle(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        return ""
    }
}
