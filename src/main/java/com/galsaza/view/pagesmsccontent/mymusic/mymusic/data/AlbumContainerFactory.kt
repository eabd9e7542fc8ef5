/*
 * Groups local tracks by album name; each group is titled by the album, takes its first track's
 * artist as subtitle and uses display type 2.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.data

import com.galsaza.model.localmusic.LocalMusicAlbumInfo

class AlbumContainerFactory(infos: List<LocalMusicAlbumInfo>) : LocalMusicContainerFactory(infos) {

    override fun getGroupName(first: LocalMusicAlbumInfo) = first.album

    override fun getSubtitle(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>) = first.artist

    override fun getDisplayName(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>) = first.album

    override fun getSpanCount(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>) = 2
}
