package com.common.res;

import com.vifa.home.R;

/** Dimensions of the Deezer item menu. */
public final class DeezerDimens {
    /** Bottom padding on devices with on-screen keys, so the menu's last rows stay above them. */
    public static final int deezerSoftKeyBoardRes = R.dimen.deezer_navigation_bar_height;

    private DeezerDimens() {
    }
}
