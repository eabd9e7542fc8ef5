package com.player.ui;

import com.vifa.home.R;

/** Layouts of the Tidal module pages (artist biography, account, home). */
public final class ViewTypes {
    public static final int TIDAL_ARTIST_BIO = R.layout.lpms_tidal_artist_bio;
    public static final int TIDAL_ACCOUNT = R.layout.lpms_tidal_account;
    public static final int TIDAL_INDEX = R.layout.lpms_tidal_index;

    private ViewTypes() {
    }
}
