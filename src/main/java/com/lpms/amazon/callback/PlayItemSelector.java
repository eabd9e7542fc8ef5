package com.lpms.amazon.callback;

import com.media.amazon.callback.ArtistAlbumCallback;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

/**
 * Answers of an Amazon Music track look-up (AmazonMusicManager.findTrackByArtist): first the item
 * found for the request (null when nothing was found), then, if onPlayItemChecked returned true,
 * the item it resolves to.
 */
public interface PlayItemSelector extends ArtistAlbumCallback {
    /** @return true to go on and resolve the item */
    boolean onPlayItemChecked(AmazonPlayItem item);

    void onItemResolved(AmazonPlayItem item);

    @Override
    default boolean matchesArtist(AmazonPlayItem artist) {
        return onPlayItemChecked(artist);
    }

    @Override
    default void onAlbumFound(AmazonPlayItem album) {
        onItemResolved(album);
    }
}
