package com.lib.calmradioui;

import com.vifa.home.R;

/** Drawables of the Calm Radio pages. */
public final class Drawables {
    /** Channel cover while it loads, or when it has none. */
    public static final int DETAIL_PLACEHOLDER = R.drawable.shared_default_cover;
    /** Category header picture while it loads. */
    public static final int HEADER_PLACEHOLDER = R.drawable.shared_default_cover;
    /** Favorite button of a channel in the favorites, and of one not in them. */
    public static final int FAVORITE_ON = R.drawable.lpms_icon_liked;
    public static final int FAVORITE_OFF = R.drawable.calmradio_favorite_off;
    /** Arrow of the lists' pull-to-refresh header. */
    public static final int REFRESH_ARROW = R.drawable.calmradio_refresh_arrow;

    private Drawables() {
    }
}
