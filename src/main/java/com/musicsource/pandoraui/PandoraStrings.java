package com.musicsource.pandoraui;

import com.vifa.home.R;

/** Texts of the Pandora index page. */
public final class PandoraStrings {

    public static final int pandoraTitle = R.string.pandora_title;
    /** Shown in the tip view when a list comes back empty. */
    public static final int noContent = R.string.pandora_no_content;

    private PandoraStrings() {
    }
}
