/*
 * Serves as the shared base for track container factories. The first title comes from each
 * subclass's getTitle. After the parent builds a container, it is filled in from its first track
 * with the third title, album art URL and device UUID.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.factory.AbsContainerFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity

abstract class BaseTrackContainerFactory(collection: Collection<MusicTrackEntity>?) : AbsContainerFactory<MusicTrackEntity>(collection) {

    override fun getFirstTitle(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        return getTitle(first)
    }

    /**
     * Returns empty by default. Only subclasses that show a third line, such as the album factory,
     * override it.
     */
    protected open fun getThirdTitle(entity: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        return ""
    }

    override fun createContainerItem(itemList: List<MusicTrackEntity>): ContainerItem {
        return super.createContainerItem(itemList).apply {
            // An empty list leaves the container as the parent built it, with no third title,
            // avatar or device set.
            itemList.firstOrNull()?.also {
                setThirdTitle(getThirdTitle(it, itemList))
                setAvatarUrl(it.albumArtUrl)
                setDeviceUuid(it.deviceUuid)
            }
        }
    }
}
