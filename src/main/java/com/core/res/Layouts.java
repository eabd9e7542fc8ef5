package com.core.res;

import com.vifa.home.R;

/** Layouts of the Pandora login and audio quality pages. */
public final class Layouts {
    public static final int fragmentPandoraLogin = R.layout.pandora_fragment_login;
    public static final int fragmentPandoraQuality = R.layout.pandora_fragment_quality;

    private Layouts() {
    }
}
