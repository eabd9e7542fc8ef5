package com.lib.tidalui;

import com.vifa.home.R;

/** Drawables of the Tidal module pages. */
public final class Drawables {
    /** Mark beside the chosen streaming quality. */
    public static final int quality_selected = R.drawable.pandora_check_mark;

    private Drawables() {
    }
}
