/*
 * Extends LPPlayItem with display fields (subtitle, track count, hires flag, search URL, position)
 * and a typed JSON payload. convertToAlbum rebuilds the payload as one of nine model classes and
 * returns it typed as AlbumInfo. These classes cover search results, playlist details, purchases
 * and new releases, not only albums.
 */
package com.galsaza.action.lpmsdblib.bean.qobuz

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.galsaza.model.AlbumInfo
import com.galsaza.model.qobuz.QobuzPlaylistItem
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem
import com.galsaza.model.qobuz.purchases.QobuzPurchasesTrackItem
import com.galsaza.model.qobuz.search.SearchAlbumsItem
import com.galsaza.model.qobuz.search.SearchArtistsItem
import com.galsaza.model.qobuz.search.SearchPlaylistsItem
import com.galsaza.model.qobuz.search.SearchTracksItem

class QobuzPlayItem : LPPlayItem() {
    /**
     * Must match one of the nine case labels in convertToAlbum exactly, with matching case. Any
     * other value, including null, gives null.
     */
    var itemRealName: String? = null
    /**
     * Parsed again on every convertToAlbum call, and nothing is cached.
     */
    var realItemJson: String? = null
    var realPos: Int = 0
    var playInfo: String? = null
    var subTitle: String? = null
    var tracksCount: String? = null
    var playlistTrackId: String? = null
    var hires: Boolean = false
    var searchUrl: String? = null

    // Parses realItemJson into the model class named by itemRealName.
    fun convertToAlbum(): AlbumInfo? {
        // Track, artist and playlist types go through the same path, so callers see each of them
        // only as AlbumInfo. They need a type check to get at class-specific fields.
        return when (itemRealName) {
            "SearchTracksItem" -> {
                JsonUtils.fromJson(realItemJson, SearchTracksItem::class.java)
            }

            "PlaylistDetailItem" -> {
                JsonUtils.fromJson(realItemJson, PlaylistDetailItem::class.java)
            }

            "QobuzPurchasesTrackItem" -> {
                JsonUtils.fromJson(realItemJson, QobuzPurchasesTrackItem::class.java)
            }

            "QobuzPlaylistItem" -> {
                JsonUtils.fromJson(realItemJson, QobuzPlaylistItem::class.java)
            }

            "NewReleaseDetailTracks" -> {
                JsonUtils.fromJson(realItemJson, NewReleaseDetailTracks::class.java)
            }

            "QobuzNewReleasesItem" -> {
                JsonUtils.fromJson(realItemJson, QobuzNewReleasesItem::class.java)
            }

            "SearchArtistsItem" -> {
                JsonUtils.fromJson(realItemJson, SearchArtistsItem::class.java)
            }

            "SearchAlbumsItem" -> {
                JsonUtils.fromJson(realItemJson, SearchAlbumsItem::class.java)
            }

            "SearchPlaylistsItem" -> {
                JsonUtils.fromJson(realItemJson, SearchPlaylistsItem::class.java)
            }
            else -> null
        }
    }
}
