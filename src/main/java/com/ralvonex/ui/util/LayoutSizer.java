package com.ralvonex.ui.util;

import android.content.res.Resources;

import com.lib.app.AppContext;
import com.ralvonex.ui.GridDimens;

/** Size of the square gallery cells, so that a row of them fills the screen width. */
public final class LayoutSizer {
    /** Cells per row: two on phones, three on tablets. */
    public static int columns() {
        return AppContext.isTablet ? 3 : 2;
    }

    /**
     * The screen width less the side spacing on both edges and the spacing between the cells,
     * shared by the cells of a row; 0 before the app is attached.
     */
    public static int itemSize() {
        Resources res = AppContext.resources;
        if (res == null) {
            return 0;
        }
        int columns = columns();
        int width = res.getDisplayMetrics().widthPixels
                - 2 * res.getDimensionPixelSize(GridDimens.sideSpacing)
                - (columns - 1) * res.getDimensionPixelSize(GridDimens.spacing);
        return Math.max(0, width / columns);
    }

    private LayoutSizer() {
    }
}
