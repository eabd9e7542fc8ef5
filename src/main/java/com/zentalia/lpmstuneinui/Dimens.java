package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** The cover shown in the TuneIn action sheet while the item's image loads or when it has none. */
public final class Dimens {
    public static final int playerCover = R.drawable.logo_playview_tunein;

    private Dimens() {
    }
}
