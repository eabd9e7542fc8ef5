package com.zentalia.lpmsrecyclerview;

import com.vifa.home.R;

/**
 * Images of the music-service pages.
 */
public final class ImageIds {
    /** The cover of an item that has none, also shown while a cover loads. */
    public static final int defaultCover = R.drawable.lpms_default_cover;

    private ImageIds() {
    }
}
