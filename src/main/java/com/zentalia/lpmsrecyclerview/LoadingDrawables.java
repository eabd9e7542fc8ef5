package com.zentalia.lpmsrecyclerview;

import com.vifa.home.R;

/**
 * Drawables of the loading views.
 */
public final class LoadingDrawables {
    /** The spinner SpinView turns. */
    public static final int spinner = R.drawable.lpms_loading_spinner;

    private LoadingDrawables() {
    }
}
