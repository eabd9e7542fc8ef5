/*
 * Describes album containers built from music tracks: the album name is the title, the artist is
 * the second title, the release year is the third title, and the display type is 2.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity

class AlbumContainerFactory(all: Collection<MusicTrackEntity>) : BaseTrackContainerFactory(all) {

    override fun getTitle(first: MusicTrackEntity): String {
        return first.album.orEmpty()
    }

    override fun getDisplayType(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): Int {
        return 2
    }

    override fun getSecondTitle(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        return first.artist.orEmpty()
    }

    override fun getThirdTitle(entity: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        // A year of zero or below counts as unknown and gives an empty string, so 1999 shows as
        // "1999" and 0 shows as "".
        return entity.year.let {
            if (it > 0) {
                it.toString()
            } else ""
        }
    }

}
