package com.prirovio.ui;

import com.vifa.home.R;

/** View ids of the Pandora playlist rows (both row layouts). */
public final class PlaylistIds {

    public static final int coverImage = R.id.pandora_row_cover;
    public static final int playIcon = R.id.pandora_row_play_icon;
    public static final int titleView = R.id.pandora_row_title;
    public static final int subtitleView = R.id.pandora_row_subtitle;
    public static final int moreButton = R.id.pandora_row_more;

    private PlaylistIds() {
    }
}
