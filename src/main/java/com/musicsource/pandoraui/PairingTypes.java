package com.musicsource.pandoraui;

import com.vifa.home.R;

/** Layout of the Pandora home page: title bar with back, search and settings, its list and tip line. */
public final class PairingTypes {
    public static final int pandoraIndex = R.layout.pandora_fragment_index;

    private PairingTypes() {
    }
}
