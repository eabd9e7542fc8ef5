package com.media.amazon.callback;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

/**
 * Answers of AmazonMusicManager.findTrackByArtist: first the artist entry of the track (null when
 * the track or its artist wasn't found), then, if matchesArtist returned true, the album of the
 * track among the artist's albums (null when not found).
 */
public interface ArtistAlbumCallback {
    /** @return true to go on and look for the album */
    boolean matchesArtist(AmazonPlayItem artist);

    void onAlbumFound(AmazonPlayItem album);
}
