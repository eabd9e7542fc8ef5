package com.prirovio.ui;

import com.vifa.home.R;

/** Icons of a Pandora row's more button: the shuffle (QuickMix) station and a user station. */
public final class PlaylistIcons {

    public static final int quickMix = R.drawable.pandora_row_quick_mix;
    public static final int myStation = R.drawable.pandora_row_more;

    private PlaylistIcons() {
    }
}
