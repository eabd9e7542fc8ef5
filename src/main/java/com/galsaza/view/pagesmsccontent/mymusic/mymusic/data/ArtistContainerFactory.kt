/*
 * Groups local tracks by artist name; each group is titled by the artist, uses display type 3 and
 * shows its track count as its subtitle.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.data

import com.zentalia.wiimu.common.utils.ObjectUtils
import com.galsaza.model.localmusic.LocalMusicAlbumInfo
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

class ArtistContainerFactory(infos: List<LocalMusicAlbumInfo>) : LocalMusicContainerFactory(infos) {

    override fun createContainerItem(itemList: List<LocalMusicAlbumInfo>): ContainerItem {
        val item = super.createContainerItem(itemList)
        // Overwrites whatever subtitle the base item got, so the empty getSubtitle value is
        // replaced; an artist group of 5 tracks shows "5".
        item.subTitle = ObjectUtils.sizeOf(itemList).toString()
        return item
    }

    override fun getGroupName(first: LocalMusicAlbumInfo) = first.artist

    override fun getSubtitle(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): String = ""

    override fun getDisplayName(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>) = first.artist

    override fun getSpanCount(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>) = 3
}
