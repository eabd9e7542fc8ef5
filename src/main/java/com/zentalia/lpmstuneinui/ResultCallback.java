package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** How the TuneIn action sheet slides in and out. */
public final class ResultCallback {
    public static final int popupAnimation = R.style.LpmsTuneInPopupAnimation;

    private ResultCallback() {
    }
}
