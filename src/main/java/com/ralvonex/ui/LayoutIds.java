package com.ralvonex.ui;

import com.vifa.home.R;

/** Layouts of the gallery grid. */
public final class LayoutIds {
    /** One playlist cell: image, title and menu button. */
    public static final int gallery = R.layout.ralvonex_gallery_item;

    private LayoutIds() {
    }
}
