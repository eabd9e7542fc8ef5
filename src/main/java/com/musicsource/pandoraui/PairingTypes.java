package com.musicsource.pandoraui;

import com.vifa.home.R;

/** Layouts of the Pandora pages, by page. */
public final class PairingTypes {

    public static final int pandoraIndex = R.layout.pandora_fragment_index;

    private PairingTypes() {
    }
}
