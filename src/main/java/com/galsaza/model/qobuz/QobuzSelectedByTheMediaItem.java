package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album the press picked, as Qobuz lists it. */
public class QobuzSelectedByTheMediaItem extends QobuzAlbums {

    public QobuzNewReleasesItem coverReleaseItem(QobuzSelectedByTheMediaItem item) {
        return super.coverReleaseItem(item);
    }
}
