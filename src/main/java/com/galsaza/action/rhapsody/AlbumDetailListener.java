package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;

import java.util.List;

/**
 * Turns the album list the stream API returns for one album id into the detail callback of that
 * id: the first album is the detail; an empty list is a failure.
 */
public class AlbumDetailListener implements RhapsodyCallback<Album> {
    private final String albumId;
    private final DetailCallback detailCallback;

    public AlbumDetailListener(String albumId, DetailCallback detailCallback) {
        this.albumId = albumId;
        this.detailCallback = detailCallback;
    }

    @Override
    public void onSuccess(List<Album> list) {
        if (detailCallback == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            detailCallback.onFailure(new Throwable("no album " + albumId), albumId);
            return;
        }
        detailCallback.onSuccess(list.get(0), albumId);
    }

    @Override
    public void onFailure(Throwable error) {
        if (detailCallback != null) {
            detailCallback.onFailure(error, albumId);
        }
    }
}
