/*
 * Holds the track entities for one cache and derives album, artist and genre containers from them.
 * Each grouping is handled by its own factory, built lazily from getItems(), and every method here
 * only forwards to one of those factories. Id lookups return the factory's nullable result
 * unchanged.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.AlbumContainerFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ArtistFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.GenreContainerFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ItemCache

class MusicTrackCache : ItemCache<MusicTrackEntity>() {
    /**
     * Each factory is created once, from whatever getItems() returns at its first access, and this
     * class never rebuilds it.
     */
    private val albumFactory: AlbumContainerFactory by lazy { AlbumContainerFactory(getItems()) }
    private val artistFactory: ArtistFactory by lazy { ArtistFactory(getItems()) }
    private val genreFactory: GenreContainerFactory by lazy { GenreContainerFactory(getItems()) }


    fun getAlbumItem(itemId: String?): ContainerItem? = albumFactory.getItem(itemId)

    fun getAlbumItems(): Collection<ContainerItem> = albumFactory.getItems()

    /**
     * Reads the artist factory's album list keyed by parentId, so results come from the artist
     * grouping, not from albumFactory.
     */
    fun getArtistItemsByParent(parentId: String?): Collection<ContainerItem>? = artistFactory.getAlbumList(parentId)

    fun getAlbumCount(): Int = albumFactory.getCount()

    fun getArtistItem(itemId: String?): ContainerItem? = artistFactory.getItem(itemId)

    fun getArtistItems(): Collection<ContainerItem> = artistFactory.getItems()

    fun getArtistCount(): Int = artistFactory.getCount()

    fun getGenreItems(): Collection<ContainerItem> = genreFactory.getItems()

    fun getGenreCount(): Int = genreFactory.getCount()

    fun getAlbumTracks(itemId: String?): Collection<MusicTrackEntity>? = albumFactory.getTracks(itemId)

    fun getArtistTracks(itemId: String?): Collection<MusicTrackEntity>? = artistFactory.getTracks(itemId)

    /**
     * Narrows to one album's tracks within one artist, a two-key lookup in the artist factory.
     */
    fun getArtistAlbumTracks(artistId: String?, albumId: String?): Collection<MusicTrackEntity>? =
        artistFactory.getMusicTrackList(artistId, albumId)

    fun getGenreTracks(genre: String?): Collection<MusicTrackEntity>? = genreFactory.getTracks(genre)
}
