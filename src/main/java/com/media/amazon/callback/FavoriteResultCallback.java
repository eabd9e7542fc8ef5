package com.media.amazon.callback;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult;

/**
 * Answer of an Amazon Music search split by kind (albums, stations, artists, playlists, songs of
 * the catalog and of My Music), or the failure.
 */
public interface FavoriteResultCallback {
    void onSuccess(AmazonMusicGenreSearchResult result);

    void onError(Exception e);
}
