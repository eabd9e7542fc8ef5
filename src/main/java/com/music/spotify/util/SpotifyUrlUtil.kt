package com.music.spotify.util

import com.music.spotify.SpotifyRepository
import com.music.spotify.auth.TokenManager
import com.zentalia.lpmsspotify.bean.AddToPlaylistTracksBean
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import java.net.URLEncoder

/**
 * Addresses of the Spotify Web API that SpotifyRepository calls.
 */
object SpotifyUrlUtil {
    const val BASE_URL = "https://api.spotify.com/v1"

    private fun encode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")

    /** Spotify ids are the last part of a uri ("spotify:playlist:ID") or of an href. */
    fun idOf(uriOrId: String?): String = uriOrId?.substringAfterLast(':')?.substringAfterLast('/') ?: ""

    fun searchUrl(key: String?, type: String, offset: Int, limit: Int): String =
        "$BASE_URL/search?q=${encode(key)}&type=$type&offset=$offset&limit=$limit&market=from_token"

    /** The artist's releases; an empty group asks for albums and singles. */
    fun artistUrl(artistId: String?, offset: Int, limit: Int, includeGroups: String): String {
        val groups = if (includeGroups.isEmpty()) "album,single" else includeGroups
        return "$BASE_URL/artists/${idOf(artistId)}/albums?include_groups=$groups&offset=$offset&limit=$limit&market=from_token"
    }

    fun topTracksUrl(artistId: String?): String =
        "$BASE_URL/artists/${idOf(artistId)}/top-tracks?market=${SpotifyRepository.country}"

    fun relatedArtistsUrl(artistId: String?): String = "$BASE_URL/artists/${idOf(artistId)}/related-artists"

    /** The signed-in user's playlists (a POST there creates one). */
    fun userPlaylistsUrl(): String = "$BASE_URL/users/${encode(TokenManager.getUserInfo()?.user?.id)}/playlists"

    fun playlistTracksUrl(item: SpotifyPlayItem?): String =
        "$BASE_URL/playlists/${idOf(item?.uri ?: item?.trackId)}/tracks?market=from_token"

    /** The tracks of a playlist, given its uri or id (a DELETE there removes tracks). */
    fun playlistItemsUrl(uri: String?): String = "$BASE_URL/playlists/${idOf(uri)}/tracks"

    /** Where the tracks of tracksBean are added to playlist id. */
    @Suppress("UNUSED_PARAMETER")
    fun removeTracksUrl(tracksBean: AddToPlaylistTracksBean?, id: String?): String =
        "$BASE_URL/playlists/${idOf(id)}/tracks"

    /**
     * The library entry of an item: a PUT saves it to the user's library (or follows it), a
     * DELETE removes it.
     */
    fun itemUrl(item: SpotifyPlayItem?): String {
        val id = idOf(item?.trackId ?: item?.uri)
        return when (item?.itemType) {
            SpotifyRepository.TYPE_PLAYLIST -> "$BASE_URL/playlists/$id/followers"
            SpotifyRepository.TYPE_ALBUM -> "$BASE_URL/me/albums?ids=$id"
            SpotifyRepository.TYPE_ARTIST -> "$BASE_URL/me/following?type=artist&ids=$id"
            SpotifyRepository.TYPE_SHOW -> "$BASE_URL/me/shows?ids=$id"
            SpotifyRepository.TYPE_EPISODE -> "$BASE_URL/me/episodes?ids=$id"
            else -> "$BASE_URL/me/tracks?ids=$id"
        }
    }
}
