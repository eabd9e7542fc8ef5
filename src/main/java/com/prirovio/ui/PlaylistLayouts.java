package com.prirovio.ui;

import com.vifa.home.R;

/** Row layouts of the Pandora playlist adapter: a station/track row, and the flat row of lists. */
public final class PlaylistLayouts {

    public static final int normalItem = R.layout.pandora_item_playlist;
    public static final int flatItem = R.layout.pandora_item_playlist_flat;

    private PlaylistLayouts() {
    }
}
