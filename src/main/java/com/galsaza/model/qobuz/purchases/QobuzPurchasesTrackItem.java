/*
 * A purchased Qobuz track; its overloads forward to QobuzTracks.
 */
package com.galsaza.model.qobuz.purchases;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A track the user bought on Qobuz. */
public class QobuzPurchasesTrackItem extends QobuzTracks {

    /**
     * The argument is a QobuzTracks, so the superclass also applies its album_* fields.
     */
    public AlbumInfo convertAlbums(QobuzPurchasesTrackItem item) {
        return super.convertAlbums(item);
    }

    public QobuzNewReleasesItem coverReleaseItem(QobuzPurchasesTrackItem item) {
        return super.coverReleaseItem(item);
    }
}
