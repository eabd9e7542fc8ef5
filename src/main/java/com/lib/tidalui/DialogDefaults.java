package com.lib.tidalui;

import com.vifa.home.R;

/** Theme of the Tidal pages' input dialogs (new playlist name). */
public final class DialogDefaults {
    public static final int style = R.style.CustomDialog;

    private DialogDefaults() {
    }
}
