package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzAlbums;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album found by a Qobuz search or in the favourites. */
public class SearchAlbumsItem extends QobuzAlbums {

    public QobuzNewReleasesItem coverReleaseItem(SearchAlbumsItem item) {
        return super.coverReleaseItem(item);
    }
}
