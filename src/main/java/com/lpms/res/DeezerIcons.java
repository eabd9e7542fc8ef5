package com.lpms.res;

import com.vifa.home.R;

/** Icons of the Deezer login page: the password toggle while hidden and while shown. */
public final class DeezerIcons {
    public static final int PASSWORD_HIDE_ICON = R.drawable.pandora_password_hidden;
    public static final int PASSWORD_SHOW_ICON = R.drawable.pandora_password_shown;

    private DeezerIcons() {
    }
}
