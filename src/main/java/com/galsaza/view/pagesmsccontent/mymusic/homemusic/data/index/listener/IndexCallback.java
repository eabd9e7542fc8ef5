package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener;

import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts;

/**
 * Every extra hook is a no-op by default, so implementers override only what they need.
 */
public interface IndexCallback extends HttpCallback<MediaCounts> {

    default void onLowMemory() {

    }

    @Override
    default void onCompleted() {

    }

    default void onCancel() {

    }
}
