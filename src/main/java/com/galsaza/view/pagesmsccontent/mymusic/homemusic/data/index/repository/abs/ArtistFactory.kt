/*
 * Describes artist containers whose second title counts each artist's albums, and lets callers go
 * from an artist to its albums and then to its tracks. getAlbumList adds synthetic "All Songs" and
 * "Unknown Album" entries in front of the real albums. getMusicTrackList maps those same two
 * strings back to track lists, so both methods must use identical labels.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.utils.StringUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity

class ArtistFactory(all: Collection<MusicTrackEntity>) : BaseTrackContainerFactory(all) {

    // Placeholder entry; the artist field carries the track count
    private fun createPlaceholderTrack(album: String, size: String): MusicTrackEntity {
        val musicTrack = MusicTrackEntity()
        musicTrack.album = album
        musicTrack.artist = size
        return musicTrack
    }

    /**
     * A null result from getTracks becomes an empty list, so callers can map and filter without
     * null checks.
     */
    private fun getTracksByArtist(artist: String?): Collection<MusicTrackEntity> {
        return getTracks(artist) ?: emptyList()
    }

    private fun filterTracks(artist: String?, predicate: (MusicTrackEntity) -> Boolean): Collection<MusicTrackEntity> {
        return getTracksByArtist(artist).asSequence().filter(predicate).toList()
    }

    override fun getTitle(first: MusicTrackEntity): String {
        return first.artist.orEmpty()
    }

    override fun getDisplayType(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): Int {
        return 3
    }

    /**
     * Counts distinct, non-empty album names among the artist's tracks. For example, albums A, A,
     * null and B give 2, which suffixUnit joins with "Albums".
     */
    override fun getSecondTitle(first: MusicTrackEntity, itemList: List<MusicTrackEntity>): String {
        return getTracksByArtist(first.artist).map {
            it.album
        }.filter {
            CommonUtils.isNotEmptyObject(it)
        }.distinct().size.let {
            StringUtils.suffixUnit(it, "Albums")
        }
    }

    /**
     * Each insert at index 0 pushes earlier entries back, so the final order is "All Songs", then
     * "Unknown Album" if present, then the real album tracks. For example, 5 tracks with albums
     * and 2 without give "Unknown Album" = "2" and "All Songs" = "7".
     */
    fun getAlbumList(artist: String?): Collection<ContainerItem> {
        val items = filterTracks(artist) {
            CommonUtils.isNotEmptyObject(it.album)
        }
        val newRet = ArrayList<MusicTrackEntity>(items)
        val withOutAlbumCounter = filterTracks(artist) {
            CommonUtils.isEmptyObject(it.album)
        }.let {
            ObjectUtils.sizeOf(it)
        }
        if (withOutAlbumCounter>0){
            newRet.add(0, createPlaceholderTrack("Unknown Album", withOutAlbumCounter.toString()))
        }
        newRet.add(0, createPlaceholderTrack("All Songs", (ObjectUtils.sizeOf(items)+withOutAlbumCounter).toString()))
        // AlbumContainerFactory uses a track's artist field as the second title, so the counts
        // stored in the placeholders appear as those containers' subtitles.
        return AlbumContainerFactory(newRet).build()
    }

    fun getMusicTrackList(artist: String?, album: String?): Collection<MusicTrackEntity> {
        // The album values checked here match the placeholder titles written by getAlbumList.
        return if ("All Songs" ==album){
            getTracksByArtist(artist!!)
        }else if ("Unknown Album"==album ){
            filterTracks(artist) {
                CommonUtils.isEmptyObject(it.album)
            }
        }else {
            filterTracks(artist) {
                CommonUtils.isEqual(album , it.album)
            }
        }
    }
}
