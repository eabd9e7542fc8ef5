package com.common.soundmachine.helper;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * Builds the queue of a SoundMachine station for the speaker: the speaker plays a
 * station from the URL in the queue's SearchUrl.
 */
public final class CompletionCounter {
    private static final CompletionCounter INSTANCE = new CompletionCounter();

    private CompletionCounter() {
    }

    public static CompletionCounter getInstance() {
        return INSTANCE;
    }

    /** The station's stream URL; an item without one is named by its id. */
    public String buildSearchUrl(LPPlayItem item) {
        if (item == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.getTrackUrl())) {
            return item.getTrackUrl();
        }
        return item.getTrackId() == null ? "" : item.getTrackId();
    }
}
