/*
 * Maps short names onto the R.id values of the page container and the views of a detail page; each
 * field is an alias of exactly one id, so renaming a view id means editing only its line here. The
 * numbered fields (cover1 to cover3, detailInfo1 and detailInfo2, subTitle1 and subTitle2) are ids
 * of their own, next to the unnumbered one, not indexes into it.
 */
package com.zentalia.lpmsrecyclerview;

import com.vifa.home.R;

/**
 * View ids of the music-service pages: the container RootFragment stacks its pages in, and the
 * views of CustomDetailView (cover, titles, menu and list of a detail page).
 */
public final class ContainerIds {
    /**
     * The only id here outside a detail page; every other field names a view inside the detail
     * layout.
     */
    public static final int ROOT_CONTAINER = R.id.lpms_root_container;
    public static final int coordinatorLayoutBg = R.id.lpms_detail_coordinator_layout_bg;
    public static final int appBar = R.id.lpms_detail_app_bar;
    public static final int collapsingToolbarLayout = R.id.lpms_detail_collapsing_toolbar_layout;
    public static final int coverContainer = R.id.lpms_detail_cover_container;
    public static final int cover = R.id.lpms_detail_cover;
    public static final int cover1 = R.id.lpms_detail_cover1;
    public static final int cover2 = R.id.lpms_detail_cover2;
    public static final int cover3 = R.id.lpms_detail_cover3;
    public static final int detailInfoContainer = R.id.lpms_detail_detail_info_container;
    public static final int detailInfo = R.id.lpms_detail_detail_info;
    public static final int detailInfo1 = R.id.lpms_detail_detail_info1;
    public static final int detailInfo2 = R.id.lpms_detail_detail_info2;
    public static final int toolbar = R.id.lpms_detail_toolbar;
    public static final int subTitleContainer = R.id.lpms_detail_sub_title_container;
    public static final int subTitle = R.id.lpms_detail_sub_title;
    public static final int subTitle1 = R.id.lpms_detail_sub_title1;
    public static final int subTitle2 = R.id.lpms_detail_sub_title2;
    public static final int menuContainer = R.id.lpms_detail_menu_container;
    /**
     * Four general menu slots, with shuffle and play kept as ids of their own.
     */
    public static final int menuOne = R.id.lpms_detail_menu_one;
    public static final int menuTwo = R.id.lpms_detail_menu_two;
    public static final int menuThree = R.id.lpms_detail_menu_three;
    public static final int menuFour = R.id.lpms_detail_menu_four;
    public static final int menuShuffle = R.id.lpms_detail_menu_shuffle;
    public static final int menuPlay = R.id.lpms_detail_menu_play;
    public static final int emptyView = R.id.lpms_detail_empty_view;
    public static final int recyclerView = R.id.lpms_detail_recycler_view;
}
