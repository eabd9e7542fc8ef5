package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A Qobuz artist as the search, favourite and similar-artist lists hold it. */
public class QobuzArtists extends QobuzBaseItem {
    public String image_large = "";
    /** The number of albums, as text. */
    public String albums_count = "";
    public long favorited_at;

    public QobuzArtists() {
        itemType = TYPE_ARTIST;
    }

    @Override
    public String getImageUrl() {
        return image_large == null || image_large.isEmpty() ? albumArtURI : image_large;
    }

    public long getFavoriteAt() {
        return favorited_at;
    }

    /** The artist for the artist page, which the release pages open like an album. */
    public QobuzNewReleasesItem coverReleaseItem(QobuzArtists item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        String artistName = text(item.name).isEmpty() ? text(item.title) : item.name;
        release.id = item.id;
        release.title = artistName;
        release.name = artistName;
        release.artist_id = item.id;
        release.artist_name = artistName;
        release.image_large = item.getImageUrl();
        release.albumArtURI = release.image_large;
        release.hires = item.hires;
        release.itemType = TYPE_ARTIST;
        return release;
    }
}
