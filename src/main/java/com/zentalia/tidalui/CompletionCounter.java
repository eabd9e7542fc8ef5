package com.zentalia.tidalui;

import com.vifa.home.R;

/** Dimensions of the Tidal detail page. */
public final class CompletionCounter {
    /** Horizontal padding of the HIGH/MAX quality tag. */
    public static final int qualityTagPadding = R.dimen.tidal_quality_tag_padding;

    private CompletionCounter() {
    }
}
