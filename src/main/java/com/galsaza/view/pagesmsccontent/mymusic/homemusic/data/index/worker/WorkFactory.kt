/*
 * Gathers tracks, playlists and playlist-to-track mappers from browsed server content into three
 * caches, then writes them to IndexRepository. addChildren feeds each batch to the track and
 * playlist caches. addMappers builds mappers by looking up tracks by ref id, so a playlist's
 * tracks must already be cached before its mappers are added. The inner classes share the track
 * cache: playlists read album art through it and mappers resolve ref ids through it. save writes
 * all three caches and then empties them, so counts taken from the track cache restart at zero
 * afterwards.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.worker

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.galsaza.model.BrowseItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils
import java.util.concurrent.ConcurrentHashMap

class WorkFactory {

    private val trackFactory: MusicTrackFactory = MusicTrackFactory()
    private val playlistFactory: PlaylistFactory = PlaylistFactory()
    private val mapperFactory: MapperFactory = MapperFactory()

    fun getPlaylists() = playlistFactory.values().toList()

    fun addChildren(server: NasServer?, parent: BrowseItem?, children: List<BrowseItem>?, loadFromDb: Boolean) {
        // A null server or parent is not checked here; AbsFactory.addChildren then returns without
        // adding anything.
        if (CommonUtils.isEmptyObject(children)) return

        // 添加track
        trackFactory.addChildren(server, parent, children)

        // 添加playlist
        playlistFactory.addChildren(server, parent, children)
    }

    fun addMappers(server: NasServer?, parent: BrowseItem?, children: List<BrowseItem>?, loadFromDb: Boolean) {
        // With a null server no new mappers are created, but the mappers already cached for this
        // parent are still attached.
        if (parent == null || CommonUtils.isEmptyObject(children)) return
        mapperFactory.addChildren(server, parent, children)
        // All cached mappers for this parent are passed, so earlier and repeated batches still
        // count towards the avatar and track number.
        playlistFactory.attachMappers(parent, mapperFactory.values().filter { it.playlistId == parent.id })
    }

    fun clearOldDb(client: NasServer) {
        CommonUtils.logMessage("IndexWorker.WorkFactory.removeOldDB")
        IndexRepository.getInstance().clearServerData(client)
        Runtime.getRuntime().gc()
    }

    fun save(server: NasServer?) {
        CommonUtils.logMessage("IndexWorker.WorkFactory.save")
        // All three caches are written before any is cleared, so mappers are saved together with
        // the tracks and playlists they refer to.
        IndexRepository.getInstance().saveTracks(server, trackFactory.values())
        IndexRepository.getInstance().savePlaylists(server, playlistFactory.values())
        IndexRepository.getInstance().saveMappers(server, mapperFactory.values())
        trackFactory.clear()
        playlistFactory.clear()
        mapperFactory.clear()
        Runtime.getRuntime().gc()
    }

    /**
     * Adds the tracks cached in this batch to an earlier total, for example 500 cached plus a
     * total of 1200 gives 1700.
     */
    fun countTracks(total: Int) = MediaCounts(trackFactory.size() + total)

    fun getCount(server: NasServer?, fromRepository: Boolean): MediaCounts {
        return if (fromRepository) {
            IndexRepository.getInstance().buildSummary(server)
        } else {
            MediaCounts(trackFactory.size())
        }
    }

    inner class MusicTrackFactory : AbsFactory<MusicTrackEntity>() {

        /**
         * Maps a track's itemId and its refId to its cache key, the playPath.
         */
        private var itemIdIndex: MutableMap<String, String> = ConcurrentHashMap(20000, 1.0f)
        private var refIdIndex: MutableMap<String, String> = ConcurrentHashMap(20000, 1.0f)

        /**
         * Runs once, from tryResizeCacheIfNeeded, so both indexes grow along with the main cache.
         */
        override fun resize(newCapacity: Int) {
            val oldIds = itemIdIndex
            itemIdIndex = ConcurrentHashMap(newCapacity, 1.0f)
            itemIdIndex.putAll(oldIds)
            oldIds.clear()

            val oldRef = refIdIndex
            refIdIndex = ConcurrentHashMap(newCapacity, 1.0f)
            refIdIndex.putAll(oldRef)
            oldRef.clear()
        }

        override fun indexItem(identity: String, item: MusicTrackEntity) {
            // This runs only for newly cached tracks, so a track dropped as a duplicate playPath
            // leaves no index entries.
            itemIdIndex[item.itemId] = identity
            refIdIndex[item.refId] = identity
        }

        override fun accepts(item: BrowseItem): Boolean = DidlContentUtils.isAudioTrack(item)

        override fun keyOf(item: MusicTrackEntity): String = item.playPath

        override fun createItem(nasServer: NasServer, parent: BrowseItem, item: BrowseItem): MusicTrackEntity {
            val musicTrack = MusicTrackEntity.from(nasServer, parent, item)
            // Without this fallback, a track that has no refId could not be found by getByRefId,
            // and MapperFactory would skip its mappers.
            if (CommonUtils.isEmptyObject(musicTrack.refId)) {
                musicTrack.refId = musicTrack.itemId
            }
            return musicTrack
        }

        fun getByRefId(refId: String): MusicTrackEntity? {
            // An unknown id maps to an empty key and yields null.
            val id = refIdIndex.getOrDefault(refId, "")
            if (CommonUtils.isEmptyObject(id)) return null
            return get(id)
        }

        fun getByItemId(itemId: String): MusicTrackEntity? {
            val id = itemIdIndex.getOrDefault(itemId, "")
            if (CommonUtils.isEmptyObject(id)) return null
            return get(id)
        }

    }

    inner class PlaylistFactory : AbsFactory<PlaylistEntity>() {

        private fun pickAvatarUrl(mappers: List<MapperEntity>?): String {
            if (CommonUtils.isEmptyObject(mappers)) return ""
            // Takes the first non-empty album art among the mapped tracks, in mapper order.
            // Mappers whose tracks are no longer cached contribute nothing, and if no art is found
            // the result is an empty string.
            return mappers?.map { m -> trackFactory.getByItemId(m.musicTrackId)?.albumArtUrl }
                ?.firstOrNull(CommonUtils::isNotEmptyObject) ?: ""
        }

        private fun getByLastItemId(itemId: String): PlaylistEntity? {
            if (CommonUtils.isEmptyObject(itemId)) return null
            // Looks up the playlist cache under the key that PlaylistEntity.lastItemId derives
            // from the browse id.
            val identity = PlaylistEntity.lastItemId(itemId)
            return get(identity)
        }

        override fun accepts(item: BrowseItem): Boolean {
            return DidlContentUtils.isPlaylist(item)
        }

        override fun keyOf(item: PlaylistEntity): String {
            return item.lastItemId
        }

        override fun createItem(nasServer: NasServer, parent: BrowseItem, item: BrowseItem): PlaylistEntity {
            val playlist = PlaylistEntity.from(nasServer, item)
            return playlist
        }

        /**
         * 根据映射设置playlist的 avatarUrl 和 trackNumber
         */
        fun attachMappers(item: BrowseItem, mappers: List<MapperEntity>) {
            val itemId = item.id
            // If no playlist is cached for this browse item, the mappers are ignored.
            val entity = getByLastItemId(itemId) ?: return
            entity.avatarUrl = pickAvatarUrl(mappers)
            // The track number is the count of mappers passed in, for example 3 for three mappers.
            entity.trackNumber = ObjectUtils.sizeOf(mappers)
        }

    }

    inner class MapperFactory : AbsFactory<MapperEntity>() {

        override fun accepts(item: BrowseItem) = true

        override fun keyOf(item: MapperEntity): String {
            // Because the key concatenates the playlist id and the track id, the same track listed
            // twice in one playlist yields a single mapper.
            return item.playlistId + item.musicTrackId
        }

        override fun createItem(nasServer: NasServer, parent: BrowseItem, item: BrowseItem): MapperEntity? {
            val refId = DidlContentUtils.getRefId(item)
            // A child whose ref id matches no cached track produces no mapper.
            val entity = trackFactory.getByRefId(refId) ?: return null
            // The mapper stores the track's itemId, which pickAvatarUrl later resolves through
            // getByItemId.
            return MapperEntity.create(nasServer.uuid, parent.id, entity.itemId)
        }

    }

}
