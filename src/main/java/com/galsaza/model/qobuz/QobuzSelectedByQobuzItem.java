/*
 * An album Qobuz's editors picked, with the QobuzAlbums fields and cover choice.
 */
package com.galsaza.model.qobuz;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album Qobuz's editors picked. */
public class QobuzSelectedByQobuzItem extends QobuzAlbums {

    /**
     * Forwards to QobuzAlbums.coverReleaseItem.
     */
    public QobuzNewReleasesItem coverReleaseItem(QobuzSelectedByQobuzItem item) {
        return super.coverReleaseItem(item);
    }
}
