package com.zentalia.wiimu.common;

import com.vifa.home.R;

public final class DrawableIds {

    /**
     * These are compile-time constants, so callers inline them and must be recompiled after a
     * change.
     */
    public static final int firstDrawable = 2131231122;
    public static final int secondDrawable = 2131231137;
    public static final int thirdDrawable = 2131231138;
    public static final int fourthDrawable = 2131231139;
    /** Shown by GifImageView until a caller sets another GIF. */
    public static final int defaultGif = R.drawable.common_default_loading;
    /** Back button of the title bar. */
    public static final int backIcon = android.R.drawable.ic_menu_revert;
    /** Menus of the service detail headers: add (one), search (two), more (four). */
    public static final int menuOneIcon = R.drawable.select_lpms_detail_header_add_to_queue;
    public static final int menuTwoIcon = R.drawable.select_lpms_header_search;
    public static final int menuFourIcon = R.drawable.lpms_icon_header_more;
    /** Sort menu of a track list, and the artist radio menu. */
    public static final int sortIcon = R.drawable.select_lpms_detail_header_sort;
    public static final int artistRadioIcon = R.drawable.icon_option_play_track_radio;
    /** Menu one of a user's own playlist (delete), a favorite and a non-favorite item. */
    public static final int deleteIcon = R.drawable.lpms_icon_search_history_delete;
    public static final int favoriteIcon = R.drawable.lpms_icon_liked;
    public static final int unfavoriteIcon = R.drawable.icon_favorite_none;
    /** Background of the HIGH and MAX quality tags. */
    public static final int highQualityTag = R.drawable.shared_quality_tag_high;
    public static final int maxQualityTag = R.drawable.shared_quality_tag_max;
}
