package com.amazonmusic.ui;

import com.vifa.home.R;

/** Drawables of the Amazon Music module pages. */
public final class Drawables {
    /** Arrow of the list's pull-to-refresh header. */
    public static final int refresh_arrow = R.drawable.calmradio_refresh_arrow;
    /** Header cover while it loads, or when it has none. */
    public static final int default_cover = R.drawable.shared_default_cover;

    private Drawables() {
    }
}
