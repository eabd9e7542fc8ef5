/*
 * An album of an artist's discography, with the QobuzAlbums fields and cover choice.
 */
package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzAlbums;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album of an artist's discography. */
public class ArtistAlbumTracks extends QobuzAlbums {

    /**
     * Forwards to QobuzAlbums.coverReleaseItem, which reads the argument rather than this object.
     */
    public QobuzNewReleasesItem coverReleaseItem(ArtistAlbumTracks item) {
        return super.coverReleaseItem(item);
    }
}
