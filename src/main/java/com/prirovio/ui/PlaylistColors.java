package com.prirovio.ui;

import com.vifa.home.R;

/** Title colours of the Pandora playlist rows: normal, and the row of the track now playing. */
public final class PlaylistColors {

    public static final int normal = R.color.pandora_row_title;
    public static final int highlight = R.color.pandora_row_title_playing;

    private PlaylistColors() {
    }
}
