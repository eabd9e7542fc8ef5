package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album of the Qobuz download charts. */
public class QobuzDownloadChartsItem extends QobuzAlbums {

    public QobuzNewReleasesItem coverReleaseItem(QobuzDownloadChartsItem item) {
        return super.coverReleaseItem(item);
    }
}
