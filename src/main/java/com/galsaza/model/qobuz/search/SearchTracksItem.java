package com.galsaza.model.qobuz.search;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A track found by a Qobuz search or in the favourites. */
public class SearchTracksItem extends QobuzTracks {

    public AlbumInfo convertAlbums(SearchTracksItem item) {
        return super.convertAlbums(item);
    }

    public QobuzNewReleasesItem coverReleaseItem(SearchTracksItem item) {
        return super.coverReleaseItem(item);
    }
}
