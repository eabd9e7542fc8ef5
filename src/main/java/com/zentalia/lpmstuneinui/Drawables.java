package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** The mark beside an action that is already done (followed, collected). */
public final class Drawables {
    public static final int checkedIcon = R.drawable.lpms_tunein_checked;

    private Drawables() {
    }
}
