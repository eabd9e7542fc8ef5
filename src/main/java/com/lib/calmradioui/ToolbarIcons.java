package com.lib.calmradioui;

import com.vifa.home.R;

/** Icons of the Calm Radio pages' toolbar. */
public final class ToolbarIcons {
    /** The toolbar's back (home-as-up) arrow. */
    public static final int HOME_INDICATOR = R.drawable.select_lpms_header_back;

    private ToolbarIcons() {
    }
}
