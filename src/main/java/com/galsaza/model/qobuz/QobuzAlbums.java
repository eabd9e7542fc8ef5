/*
 * Adds album fields to the Qobuz base item, picks the album's cover, and builds the
 * QobuzNewReleasesItem the album page takes. The subclasses for charts, editors' and press picks,
 * purchases, searches and discographies reach coverReleaseItem through it.
 */
package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

import java.util.List;

/** A Qobuz album as the search, favourite, purchase and chart lists hold it. */
public class QobuzAlbums extends QobuzBaseItem {
    public String artist_id = "";
    public String artist_name = "";
    public String image_large = "";
    public String genre_name = "";
    public List<Integer> genre_path;
    public int tracks_count;
    public long released_at;
    public long favorited_at;

    @Override
    public String getImageUrl() {
        // A null or empty image_large falls back to the inherited albumArtURI.
        return image_large == null || image_large.isEmpty() ? albumArtURI : image_large;
    }

    @Override
    public int getTracks_count() {
        return tracks_count;
    }

    public long getFavoriteAt() {
        return favorited_at;
    }

    public long getReleasedAt() {
        return released_at;
    }

    /** The album for the album page. */
    public QobuzNewReleasesItem coverReleaseItem(QobuzAlbums item) {
        // Every value comes from the argument, not from this object.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.id;
        release.title = item.title;
        release.artist_id = text(item.artist_id);
        // A null or empty artist_name falls back to the inherited artist field, made non-null by
        // text().
        release.artist_name = text(item.artist_name).isEmpty() ? text(item.artist) : item.artist_name;
        // getImageUrl runs on the argument, so a subclass override chooses the cover; albumArtURI
        // gets the same value.
        release.image_large = item.getImageUrl();
        release.albumArtURI = release.image_large;
        release.genre_name = text(item.genre_name);
        release.tracks_count = item.tracks_count;
        release.released_at = item.released_at;
        release.hires = item.hires;
        release.itemType = TYPE_ALBUM;
        return release;
    }
}
