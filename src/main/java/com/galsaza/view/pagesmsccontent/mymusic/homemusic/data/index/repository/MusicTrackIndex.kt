/*
 * Stores music track entities per NAS server, combining ObjectBox storage filtered by device uuid
 * with a per-server MusicTrackCache. Stored items are read through getItems, which rewrites their
 * host and port for the server. addItems also records the batch's parent id in NasServerSettings,
 * which getParentId reads back. Browse methods go through getCacheOrNull and fall back to null, an
 * empty list or 0 when there is no server or no cache.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity_
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.AbstractBoxDao
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ServerCacheRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasServerSettings
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasHostPortUtils

import io.objectbox.query.QueryCondition

import java.util.stream.Collectors

class MusicTrackIndex : ServerCacheRepository<MusicTrackEntity, MusicTrackCache>(UuidQueryFactory()) {

    /**
     * Does nothing unless both server and entity are present; otherwise it overwrites the stored
     * parent id for that server.
     */
    private fun saveParentId(server: NasServer?, entity: MusicTrackEntity?) {
        if (server != null && entity != null) {
            NasServerSettings.setMusicTrackParentId(server, entity.getParentId())
        }
    }

    override fun createCache(): MusicTrackCache {
        return MusicTrackCache()
    }

    //获取音乐项时，需要加上Nas服务IP。
    override fun getItems(server: NasServer?): Collection<MusicTrackEntity> {
        // A null result from the host-port update becomes an empty list, so this never returns
        // null.
        return NasHostPortUtils.updateTrackHostPorts(server, super.getItems(server)) ?: emptyList()
    }

    override fun addItems(server: NasServer?, items: Collection<MusicTrackEntity>?) {
        // A null server or null items skips both the store and the parent id. Only the first
        // item's parent id is saved; for an empty collection firstOrNull gives null and the
        // previous parent id is kept.
        if (server != null && items != null) {
            super.addItems(server, items)
            saveParentId(server, items.firstOrNull())
        }
    }

    /**
     * Maps each mapper to the track with its music track id, searching the server's full item list
     * each time, so cost grows with mappers times tracks. Result order follows mapperList and
     * unmatched mappers are dropped: three mappers with one unknown id give two tracks.
     */
    fun getTracksByMappers(server: NasServer?, mapperList: Collection<MapperEntity>): Collection<MusicTrackEntity> {
        if (server == null || CommonUtils.isEmptyObject(mapperList)) {
            return emptyList()
        }

        val items = getItems(server)
        if (CommonUtils.isEmptyObject(items)) {
            return emptyList()
        }

        return mapperList
            .stream()
            .map<MusicTrackEntity> { mapper: MapperEntity -> findByItemId(items, mapper.getMusicTrackId()) }
            .filter { item -> item != null }
            .collect(Collectors.toList())
    }

    fun getContainerItem(server: NasServer?, itemId: String?): ContainerItem? =
        getCacheOrNull(server)?.getAlbumItem(itemId)

    fun getContainerItems(server: NasServer?): Collection<ContainerItem> =
        getCacheOrNull(server)?.getAlbumItems() ?: emptyList()

    fun getContainerItemsByParent(server: NasServer?, parentId: String?): Collection<ContainerItem>? =
        getCacheOrNull(server)?.getArtistItemsByParent(parentId)

    fun getAlbumCount(server: NasServer?): Int = getCacheOrNull(server)?.getAlbumCount() ?: 0

    fun getArtistItem(server: NasServer?, itemId: String?): ContainerItem? =
        getCacheOrNull(server)?.getArtistItem(itemId)

    fun getArtistItems(server: NasServer?): Collection<ContainerItem> =
        getCacheOrNull(server)?.getArtistItems() ?: emptyList()

    fun getArtistCount(server: NasServer?): Int = getCacheOrNull(server)?.getArtistCount() ?: 0

    /**
     * Linear scan returning the first track whose item id matches; null for a null server, an
     * empty id or no stored items.
     */
    fun findTrackByItemId(server: NasServer?, itemId: String): MusicTrackEntity? {
        if (server == null || CommonUtils.isEmptyObject(itemId)) {
            return null
        }

        val items = getItems(server)
        return if (CommonUtils.isEmptyObject(items)) {
            null
        } else items.stream().filter { item: MusicTrackEntity -> itemId == item.getItemId() }.findFirst().orElse(null)
    }

    //获取音乐服务最后更新的parentId
    fun getParentId(server: NasServer?): String {
        // A null server yields an empty string without reading settings.
        return if (server == null) {
            ""
        } else NasServerSettings.getMusicTrackParentId(server)
    }

    fun getGenreItems(server: NasServer?): Collection<ContainerItem> =
        getCacheOrNull(server)?.getGenreItems() ?: emptyList()

    fun getGenreCount(server: NasServer?): Int = getCacheOrNull(server)?.getGenreCount() ?: 0

    fun getAlbumTracks(server: NasServer?, itemId: String?): Collection<MusicTrackEntity>? =
        getCacheOrNull(server)?.getAlbumTracks(itemId)

    fun getArtistTracks(server: NasServer?, itemId: String?): Collection<MusicTrackEntity>? =
        getCacheOrNull(server)?.getArtistTracks(itemId)

    fun getArtistAlbumTracks(server: NasServer?, artistId: String?, albumId: String?): Collection<MusicTrackEntity>? =
        getCacheOrNull(server)?.getArtistAlbumTracks(artistId, albumId)

    fun getGenreTracks(server: NasServer?, genre: String?): Collection<MusicTrackEntity>? =
        getCacheOrNull(server)?.getGenreTracks(genre)

    /**
     * Restricts queries to entities whose deviceUuid equals the server's uuid, which keeps each
     * server's tracks apart in one store.
     */
    class UuidQueryFactory : AbstractBoxDao<MusicTrackEntity>() {
        override fun buildCondition(server: NasServer): QueryCondition<MusicTrackEntity> =
            MusicTrackEntity_.deviceUuid.equal(server.getUuid())
    }

    companion object ItemFinder {
        /**
         * Same first-match scan as findTrackByItemId but over a collection already loaded, so
         * getTracksByMappers loads the items only once; an empty collection or id gives null.
         */
        private fun findByItemId(items: Collection<MusicTrackEntity>, itemId: String): MusicTrackEntity? {
            if (CommonUtils.isEmptyObject(items) || CommonUtils.isEmptyObject(itemId)) return null
            return items.stream().filter { item -> itemId == item!!.getItemId() }.findFirst()
                .orElse(null)
        }
    }

}
