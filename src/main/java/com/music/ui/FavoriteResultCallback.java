package com.music.ui;

import com.vifa.home.R;

/** Texts of the Amazon Music detail page (FragAMDetail). */
public final class FavoriteResultCallback {
    /** The dialog shown instead of playing an explicit first track while explicit content is limited. */
    public static final int vipTitle = R.string.amtidal_am_explicit_title;
    public static final int vipMessage = R.string.amtidal_am_explicit_message;
    public static final int vipButton = R.string.amtidal_am_explicit_button;
    /** A 401 answer. */
    public static final int errorUnauthorized = R.string.amtidal_am_error_unauthorized;
    public static final int errorGeneral = R.string.amtidal_am_error_general;
    public static final int emptyList = R.string.amtidal_am_empty_list;

    private FavoriteResultCallback() {
    }
}
