/*
 * Holds only constants, so the common views reach their sizes through one class; the private
 * constructor means it is never instantiated.
 */
package com.zentalia.wiimu.common;

import com.vifa.home.R;

/**
 * Dimension resources of the common module's views (index side bar, search bar, title bar).
 */
public final class AppGlobals {
    /**
     * Each value is a resource id, not a size; pixels come from a Resources lookup such as
     * getDimensionPixelSize.
     */
    public static final int indexBarWidth = R.dimen.common_index_bar_width;
    public static final int indexSizeMin = R.dimen.common_index_size_min;
    public static final int indexSizeMax = R.dimen.common_index_size_max;
    public static final int indexCharMaxHeight = R.dimen.common_index_char_max_height;
    public static final int sideBarTextSize = R.dimen.common_side_bar_text_size;
    public static final int logoSize = R.dimen.common_search_bar_logo_size;
    public static final int titleBarHeight = R.dimen.common_title_bar_height;
    public static final int searchBarRightMargin = R.dimen.common_search_bar_right_margin;

    private AppGlobals() {
    }
}
