/*
 * A purchased Qobuz album, with the QobuzAlbums fields and cover choice.
 */
package com.galsaza.model.qobuz.purchases;

import com.galsaza.model.qobuz.QobuzAlbums;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album the user bought on Qobuz. */
public class QobuzPurchasesAlbumItem extends QobuzAlbums {

    /**
     * Forwards to QobuzAlbums.coverReleaseItem, which reads the argument's values.
     */
    public QobuzNewReleasesItem coverReleaseItem(QobuzPurchasesAlbumItem item) {
        return super.coverReleaseItem(item);
    }
}
