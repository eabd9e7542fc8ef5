package com.ralvonex.ui;

import com.vifa.home.R;

/** Title colours of the gallery cells: the playing playlist and the others. */
public final class ColorIds {
    public static final int selected = R.color.ralvonex_gallery_title_selected;
    public static final int normal = R.color.ralvonex_gallery_title_normal;

    private ColorIds() {
    }
}
