package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Placeholder images of the TuneIn rows. */
public final class TuneInImages {
    public static final int defaultImage = R.drawable.logo_playview_tunein;
    public static final int brickImage = R.drawable.logo_playview_tunein;

    private TuneInImages() {
    }
}
