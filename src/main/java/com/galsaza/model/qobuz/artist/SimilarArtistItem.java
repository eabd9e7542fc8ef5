package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzArtists;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An artist Qobuz names as similar to another. */
public class SimilarArtistItem extends QobuzArtists {

    public QobuzNewReleasesItem coverReleaseItem(SimilarArtistItem item) {
        return super.coverReleaseItem(item);
    }
}
