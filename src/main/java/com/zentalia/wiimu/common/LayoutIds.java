/*
 * Gathers layout resource ids as named constants that the common widgets can pass when inflating
 * or setting content; the class holds no state and is never instantiated.
 */
package com.zentalia.wiimu.common;

import com.vifa.home.R;

/** Layouts of the common widgets' view bindings. Each name is the layout it spells in snake case. */
public final class LayoutIds {

    /**
     * Each value is an int id for an inflater or setContentView; if a layout file is absent from
     * the resources, R.layout lacks the field and the build fails.
     */
    public static final int commonDialogAlert = R.layout.common_dialog_alert;
    public static final int commonDialogBottomList = R.layout.common_dialog_bottom_list;
    public static final int commonDialogInput = R.layout.common_dialog_input;
    public static final int commonFragmentCover = R.layout.common_fragment_cover;
    public static final int commonFragmentRvList = R.layout.common_fragment_rv_list;
    public static final int commonFragmentTabPager = R.layout.common_fragment_tab_pager;
    public static final int commonItemLarge = R.layout.common_item_large;
    public static final int commonItemNormal = R.layout.common_item_normal;
    public static final int commonLayoutCoverPage = R.layout.common_layout_cover_page;
    public static final int commonLayoutEmptyView = R.layout.common_layout_empty_view;
    public static final int commonLayoutLoadingview = R.layout.common_layout_loadingview;
    public static final int commonLayoutRvHeader = R.layout.common_layout_rv_header;
    public static final int commonLayoutSearchBar = R.layout.common_layout_search_bar;
    public static final int commonLayoutTitleBar = R.layout.common_layout_title_bar;
    public static final int commonLayoutXtoast = R.layout.common_layout_xtoast;
    public static final int commontItemTitle = R.layout.commont_item_title;

    /**
     * The private constructor blocks instances, so only the static fields are used.
     */
    private LayoutIds() {
    }
}
