package com.lib.ui;

import com.vifa.home.R;

/** Layouts of the Amazon Music settings and search pages (FragAMSettings, FragAMSearch). */
public final class PairingTypes {
    public static final int fragment_settings = R.layout.lpms_am_settings;
    public static final int fragment_search = R.layout.lpms_am_search;

    private PairingTypes() {
    }
}
