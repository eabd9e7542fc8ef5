package com.lib.calmradioui;

import com.vifa.home.R;

/** Layouts of the Calm Radio pages: home, channel detail and category (browse) detail. */
public final class TabIds {
    public static final int INDEX = R.layout.lpms_calmradio_index;
    public static final int DETAIL = R.layout.lpms_calmradio_detail;
    public static final int BROWSE_DETAIL = R.layout.lpms_calmradio_browse_detail;

    private TabIds() {
    }
}
