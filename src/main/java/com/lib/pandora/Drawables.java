package com.lib.pandora;

import com.vifa.home.R;

/** Drawables of the Pandora module popups. */
public final class Drawables {
    /** Marks the chosen option of the chooser sheet (ModePopup). */
    public static final int checkMark = R.drawable.pandora_check_mark;

    private Drawables() {
    }
}
