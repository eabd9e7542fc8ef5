package com.shared.amazonui;

import com.vifa.home.R;

/** Window animation of the Amazon Music play sheet: it slides up from the bottom. */
public final class ResultCallback {
    public static final int popupAnimation = R.style.SharedAmazonPopupAnimation;

    private ResultCallback() {
    }
}
