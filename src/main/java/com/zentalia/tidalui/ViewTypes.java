package com.zentalia.tidalui;

import com.vifa.home.R;

/** Layout of the Tidal detail page. */
public final class ViewTypes {
    public static final int fragTidalDetail = R.layout.lpms_tidal_detail;

    private ViewTypes() {
    }
}
