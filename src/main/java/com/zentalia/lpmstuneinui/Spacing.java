package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Space under the TuneIn action sheet, above the navigation bar. */
public final class Spacing {
    public static final int bottomPadding = R.dimen.lpms_tunein_popup_bottom_padding;

    private Spacing() {
    }
}
