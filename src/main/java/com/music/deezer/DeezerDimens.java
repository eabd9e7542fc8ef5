package com.music.deezer;

import com.vifa.home.R;

/** Spacing of the sections of the Deezer pages. */
public final class DeezerDimens {
    /** Space above the first section of a list. */
    public static final int marginTop = R.dimen.deezer_section_margin_top;
    /** Space below every section. */
    public static final int marginBottom = R.dimen.deezer_section_margin_bottom;

    private DeezerDimens() {
    }
}
