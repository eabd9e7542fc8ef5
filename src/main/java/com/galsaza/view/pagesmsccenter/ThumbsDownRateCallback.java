/*
 * Completion callback for a thumbs-down request. It keeps the click listener, to reach the
 * fragment, and the exact rating that was sent.
 */
package com.galsaza.view.pagesmsccenter;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.media.amazon.callback.MusicListCallback;
import com.common.util.KeyboardUtils2;

class ThumbsDownRateCallback implements MusicListCallback {
    final ThumbsDownClickListener listener;
    final String rating;

    ThumbsDownRateCallback(ThumbsDownClickListener thumbsDownClickListener, String str) {
        this.listener = thumbsDownClickListener;
        this.rating = str;
    }

    /**
     * Messages, failures and progress are ignored. A failed request therefore leaves the buttons
     * and the pending rating unchanged.
     */
    @Override
    public void onMessage(String str) {
    }

    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onPlayListLoaded(LPPlayMusicList lPPlayMusicList) {
        // Only a loaded playlist counts as success. The UI update is then posted as a
        // ThumbsDownRateRunnable.
        KeyboardUtils2.post(new ThumbsDownRateRunnable(this));
    }
}
