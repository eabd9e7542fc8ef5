package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Arrows of the TuneIn rows: a detail row's open/closed toggle and a section's "more". */
public final class TuneInDrawables {
    public static final int detailOpen = R.drawable.lpms_tunein_detail_open;
    public static final int detailClosed = R.drawable.lpms_tunein_detail_closed;
    public static final int moreArrow = R.drawable.lpms_icon_next_arrow;

    private TuneInDrawables() {
    }
}
