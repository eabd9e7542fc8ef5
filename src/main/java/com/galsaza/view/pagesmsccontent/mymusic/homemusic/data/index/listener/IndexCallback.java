/*
 * Receives indexing events: onSuccess and onFailure must be implemented, while the start,
 * progress, low-memory, completion and cancel hooks do nothing by default.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener;

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts;

public interface IndexCallback {

    default void onStart() {

    }

    void onSuccess(MediaCounts data);

    default void onProgress(MediaCounts progress) {

    }

    void onFailure(Throwable failure);

    default void onLowMemory() {

    }

    default void onCompleted() {

    }

    default void onCancel() {

    }
}
