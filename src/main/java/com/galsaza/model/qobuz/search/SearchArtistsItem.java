package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzArtists;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An artist found by a Qobuz search or in the favourites. */
public class SearchArtistsItem extends QobuzArtists {

    public QobuzNewReleasesItem coverReleaseItem(SearchArtistsItem item) {
        return super.coverReleaseItem(item);
    }
}
