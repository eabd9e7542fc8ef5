/*
 * Base for the local-music group factories: it maps the generic AbsContainerFactory hooks onto
 * four simpler abstract ones, turning null names and subtitles into empty strings. Subclasses
 * choose the grouping key, the titles and the display type, and each container item built by the
 * parent then gets an avatar taken from its group's tracks.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.data

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.model.localmusic.LocalMusicAlbumInfo
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.factory.AbsContainerFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

abstract class LocalMusicContainerFactory(infos: List<LocalMusicAlbumInfo>) :
    AbsContainerFactory<LocalMusicAlbumInfo>(infos) {

    // Groups are named by getGroupName; titles, subtitle and span count come from the subclass.
    abstract fun getGroupName(first: LocalMusicAlbumInfo): String?

    abstract fun getSubtitle(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): String?

    abstract fun getDisplayName(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): String?

    abstract fun getSpanCount(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): Int

    override fun getTitle(first: LocalMusicAlbumInfo): String = getGroupName(first).orEmpty()

    override fun getFirstTitle(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): String =
        getDisplayName(first, itemList).orEmpty()

    override fun getSecondTitle(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): String =
        getSubtitle(first, itemList).orEmpty()

    /**
     * The span count passes straight through as the display type: 2 for album groups, 3 for artist
     * groups.
     */
    override fun getDisplayType(first: LocalMusicAlbumInfo, itemList: List<LocalMusicAlbumInfo>): Int =
        getSpanCount(first, itemList)

    override fun createContainerItem(itemList: List<LocalMusicAlbumInfo>): ContainerItem {
        val containerItem = super.createContainerItem(itemList)
        // Takes the first album art URI in list order that CommonUtils judges non-empty; if no
        // track has one, avatarUrl is null.
        val avatarUrl = itemList.map { it.albumArtURI }.firstOrNull { CommonUtils.isNotEmptyObject(it) }
        containerItem.avatarUrl = avatarUrl
        return containerItem
    }

}
