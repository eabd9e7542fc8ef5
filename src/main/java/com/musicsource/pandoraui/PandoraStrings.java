package com.musicsource.pandoraui;

import com.vifa.home.R;

/** Texts of the Pandora home page. */
public final class PandoraStrings {
    public static final int pandoraTitle = R.string.shared_pandora_title;
    /** Shown when the page loaded no stations or genres. */
    public static final int noContent = R.string.shared_pandora_no_content;

    private PandoraStrings() {
    }
}
