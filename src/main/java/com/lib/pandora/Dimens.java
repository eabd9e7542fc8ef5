package com.lib.pandora;

import com.vifa.home.R;

/** Dimensions of the Pandora module popups. */
public final class Dimens {
    /** Bottom padding that keeps a sheet's content above the navigation bar. */
    public static final int navigationBarHeight = R.dimen.pandora_navigation_bar_height;

    private Dimens() {
    }
}
