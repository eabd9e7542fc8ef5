package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Title colours of a TuneIn row: the playing one is highlighted. */
public final class TuneInColors {
    public static final int textHighlight = R.color.lpms_tunein_text_highlight;
    public static final int textNormal = R.color.lpms_tunein_text_normal;

    private TuneInColors() {
    }
}
