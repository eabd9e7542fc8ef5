package com.musicsource.deezerui;

import com.vifa.home.R;

/** Dimensions of the Deezer sort sheet. */
public final class CompletionCounter {
    /** Bottom padding of the sheet on devices with a navigation bar, so its rows sit above the bar. */
    public static final int navigationBarHeight = R.dimen.deezer_navigation_bar_height;

    private CompletionCounter() {
    }
}
