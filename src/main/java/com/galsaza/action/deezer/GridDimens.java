package com.galsaza.action.deezer;

import android.content.res.Resources;

/**
 * Grid metrics of the Deezer pages, in pixels: the space between the two columns and the padding
 * at both sides (20dp each, as the other services' grids use), and whether a logout started from
 * the Deezer main page is under way.
 */
public final class GridDimens {
    private static final int GRID_SPACE = (int) (20 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    /** Space between the columns. */
    public static final int spacing = GRID_SPACE;
    public static final int horizontalSpacing = GRID_SPACE;
    public static final int itemSpacing = GRID_SPACE;

    /** Left and right padding of the grid. */
    public static final int padding = GRID_SPACE;
    public static final int sidePadding = GRID_SPACE;
    public static final int edgePadding = GRID_SPACE;
    public static final int gridPadding = GRID_SPACE;

    /**
     * Set by the main page before it logs out, so the logout event it causes only clears the flag
     * instead of showing the "logged out" dialog.
     */
    public static boolean logoutInProgress = false;

    private GridDimens() {
    }
}
