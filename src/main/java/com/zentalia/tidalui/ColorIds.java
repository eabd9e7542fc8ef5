package com.zentalia.tidalui;

import com.vifa.home.R;

/** Text colors of the Tidal detail page's quality tag. */
public final class ColorIds {
    public static final int highQuality = R.color.amtidal_tidal_high_quality;
    public static final int maxQuality = R.color.amtidal_tidal_max_quality;

    private ColorIds() {
    }
}
