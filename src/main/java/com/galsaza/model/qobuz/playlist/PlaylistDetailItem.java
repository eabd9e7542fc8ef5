/*
 * A Qobuz playlist track that keeps all QobuzTracks behaviour; its methods only forward to the
 * superclass.
 */
package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A track of a Qobuz playlist. */
public class PlaylistDetailItem extends QobuzTracks {

    /**
     * A PlaylistDetailItem argument picks this overload over the QobuzBaseItem one; both end in
     * QobuzTracks.convertAlbums.
     */
    public AlbumInfo convertAlbums(PlaylistDetailItem item) {
        return super.convertAlbums(item);
    }

    @Override
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        return super.convertAlbums(item);
    }

    public QobuzNewReleasesItem coverReleaseItem(PlaylistDetailItem item) {
        return super.coverReleaseItem(item);
    }
}
