package com.core.res;

import com.vifa.home.R;

/** Drawables of the Pandora login and audio quality pages. */
public final class Drawables {
    /** The "remember password" check, on and off. */
    public static final int rememberOn = R.drawable.pandora_remember_on;
    public static final int rememberOff = R.drawable.pandora_remember_off;
    /** Marks the chosen quality. */
    public static final int qualitySelected = R.drawable.pandora_check_mark;

    private Drawables() {
    }
}
