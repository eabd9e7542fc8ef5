package com.lib.pandora;

import com.vifa.home.R;

/** Styles of the Pandora module popups. */
public final class Styles {
    /** The sheets slide up from the bottom. */
    public static final int popupAnimation = R.style.SharedAmazonPopupAnimation;

    private Styles() {
    }
}
