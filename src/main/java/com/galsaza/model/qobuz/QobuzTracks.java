/*
 * Holds a Qobuz track with the fields of its album and turns it three ways: into an AlbumInfo for
 * the player (convertAlbums), into its album's QobuzNewReleasesItem for the album page
 * (coverReleaseItem), and into a QobuzPlayItem for play lists (covert2PlayItem). Each way mixes
 * the album_* values with the inherited album, artist and cover fields, taking one where the other
 * is empty. The first two read their argument; covert2PlayItem reads this object.
 */
package com.galsaza.model.qobuz;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.List;

/**
 * A Qobuz track with the album it is on (album_* fields), as the search, purchase and
 * playlist lists hold it.
 */
public class QobuzTracks extends QobuzBaseItem {
    public String album_id = "";
    public String album_title = "";
    public String album_image_large = "";
    public String album_artist_id = "";
    public String album_artist_name = "";
    public List<Integer> album_genre_path;

    @Override
    public String getImageUrl() {
        // A null or empty album_image_large falls back to albumArtURI.
        return album_image_large == null || album_image_large.isEmpty() ? albumArtURI : album_image_large;
    }

    /** The track as the player takes it. */
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        AlbumInfo info = new AlbumInfo();
        // parse runs first, so every assignment after it overrides what it set.
        info.parse(item);
        info.sourceType = SOURCE;
        info.realSongId = item.id;
        // Only a QobuzTracks argument adds its album_* fields; another QobuzBaseItem keeps what
        // parse gave, plus the source and song id.
        if (item instanceof QobuzTracks) {
            QobuzTracks t = (QobuzTracks) item;
            // An empty album_title keeps the album parse set.
            info.album = text(t.album_title).isEmpty() ? info.album : t.album_title;
            info.AlbumId = text(t.album_id);
            info.ArtistId = text(t.album_artist_id);
            // The track's own artist wins; album_artist_name fills in only when it is null or
            // empty.
            if (info.artist == null || info.artist.isEmpty()) {
                info.artist = text(t.album_artist_name);
            }
            // The album cover replaces the one parse set only when it is non-empty.
            if (!text(t.album_image_large).isEmpty()) {
                info.albumArtURI = t.album_image_large;
            }
        }
        return info;
    }

    /** The album the track is on, for the album page. */
    public QobuzNewReleasesItem coverReleaseItem(QobuzTracks item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        // A null album_id gives an empty id; an empty album_title falls back to the track's album
        // field.
        release.id = text(item.album_id);
        release.title = text(item.album_title).isEmpty() ? item.album : item.album_title;
        release.artist_id = text(item.album_artist_id);
        release.artist_name = text(item.album_artist_name);
        release.image_large = item.getImageUrl();
        release.albumArtURI = release.image_large;
        release.hires = item.hires;
        release.itemType = TYPE_ALBUM;
        return release;
    }

    /** The track as an item of a play list. */
    public QobuzPlayItem covert2PlayItem() {
        QobuzPlayItem item = new QobuzPlayItem();
        // The runtime class's simple name is stored, so a subclass such as PlaylistDetailItem
        // records its own name.
        item.setItemRealName(getClass().getSimpleName());
        item.setRealItemJson(JsonUtils.toJson(this));
        item.setItemType(TYPE_TRACK);
        item.setTrackId(id);
        item.setTrackName(title);
        // For example, artist "" and album_artist_name "X" give "X".
        item.setTrackArtist(text(artist).isEmpty() ? text(album_artist_name) : artist);
        item.setArtistId(text(album_artist_id));
        item.setAlbumName(text(album_title).isEmpty() ? album : album_title);
        item.setAlbumId(text(album_id));
        item.setTrackImage(getImageUrl());
        item.setTrackDuration(duration);
        item.setHires(hires);
        item.setRealPos(realPosition);
        item.setSearchUrl(searchUrl);
        return item;
    }
}
