package com.core.res;

import com.vifa.home.R;

/** Icons of the Pandora login page: the password visibility toggle. */
public final class Icons {
    public static final int passwordShown = R.drawable.pandora_password_shown;
    public static final int passwordHidden = R.drawable.pandora_password_hidden;

    private Icons() {
    }
}
