package com.ralvonex.ui;

import com.vifa.home.R;

/**
 * Margins of the two-column gallery: the left column's left margin and every bottom margin
 * (spacing), and the right column's left margin (sideSpacing).
 */
public final class GridDimens {
    public static final int spacing = R.dimen.ralvonex_gallery_spacing;
    public static final int sideSpacing = R.dimen.ralvonex_gallery_side_spacing;

    private GridDimens() {
    }
}
