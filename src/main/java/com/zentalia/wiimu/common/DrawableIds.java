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
}
