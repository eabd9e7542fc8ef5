package com.garlemex.res;

import com.vifa.home.R;

/**
 * Colour resources of the Deezer lists: the playing (highlighted) row and the others, and the
 * selected row of a track list.
 */
public final class ThemeColors {
    public static final int highlight = R.color.lpms_deezer_highlight;
    public static final int highlightColor = R.color.lpms_deezer_highlight;
    public static final int normal = R.color.lpms_deezer_text;
    public static final int defaultColor = R.color.lpms_deezer_text;
    public static final int selectedItemColor = R.color.lpms_deezer_selected_item;
    public static final int normalItemColor = R.color.lpms_deezer_item;

    private ThemeColors() {
    }
}
