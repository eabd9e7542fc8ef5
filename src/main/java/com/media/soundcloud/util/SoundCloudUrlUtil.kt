package com.media.soundcloud.util

import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import java.net.URLEncoder

/**
 * Urls of SoundCloud's api. Lists are asked for with linked_partitioning, so the answer is
 * {"collection": [...], "next_href": ...}. Ids in paths are urns ("soundcloud:tracks:123").
 */
object SoundCloudUrlUtil {
    /** SoundCloud's api hosts: settings, so that a test points them at a local fake. */
    @JvmField
    var API = "https://api.soundcloud.com/"
    @JvmField
    var PARTNERS_API = "https://api-partners.soundcloud.com/"

    private fun paged(path: String, offset: Int, limit: Int): String {
        val separator = if (path.contains("?")) "&" else "?"
        return "$API$path${separator}linked_partitioning=true&offset=$offset&limit=$limit"
    }

    /** Search of type 5 tracks, 1 playlists, 2 albums or 3 users (anything else: tracks). */
    fun getSearchUrl(type: Int, query: String?, offset: Int, limit: Int): String {
        val q = URLEncoder.encode(query ?: "", "UTF-8")
        val path = when (type) {
            1 -> "playlists?q=$q&show_tracks=false"
            2 -> "playlists?q=$q&show_tracks=false&playlist_type=album"
            3 -> "users?q=$q"
            else -> "tracks?q=$q"
        }
        return paged(path, offset, limit)
    }

    /** The playlists of a user; with no user, the signed-in user's own. */
    fun getUserPlaylistsUrl(userId: String?, offset: Int, limit: Int): String =
        if (userId.isNullOrEmpty()) paged("me/playlists?show_tracks=false", offset, limit)
        else paged("users/$userId/playlists?show_tracks=false", offset, limit)

    /** The playlists the signed-in user liked. */
    fun getMyLibraryUrl(offset: Int, limit: Int): String = paged("me/likes/playlists", offset, limit)

    fun getUserUrl(userId: String?): String = "${API}users/$userId"

    fun getTrackUrl(urn: String?): String = "${API}tracks/$urn"

    fun getPlaylistUrl(urn: String?): String = "${API}playlists/$urn"

    /** The tracks of a playlist (or, for a user, the user's tracks). */
    fun getTracksUrl(item: SoundCloudPlayItem): String =
        if (item.getItemType() == 3) paged("users/${item.getUrn()}/tracks", 0, 200)
        else paged("playlists/${item.getUrn()}/tracks", 0, 200)

    fun getPlaylistTrackUrl(playlistId: String?, trackId: String?): String =
        "${PARTNERS_API}playlists/$playlistId/tracks/$trackId"

    /**
     * Liking a track (5) or playlist (1, 2), or following a user (3): POST or PUT adds, DELETE
     * removes. A null item gives "".
     */
    fun getItemActionUrl(item: SoundCloudPlayItem?): String {
        if (item == null) return ""
        return when (item.getItemType()) {
            3 -> "${API}me/followings/${item.getUrn()}"
            1, 2 -> "${API}likes/playlists/${item.getUrn()}"
            else -> "${API}likes/tracks/${item.getUrn()}"
        }
    }
}
