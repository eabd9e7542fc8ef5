package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

public final class TuneInDimens {
    /** Height of a row that shows only text (a link without image). */
    public static final int textItemHeight = R.dimen.lpms_tunein_text_item_height;

    private TuneInDimens() {
    }
}
