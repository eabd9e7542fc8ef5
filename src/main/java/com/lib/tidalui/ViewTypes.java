package com.lib.tidalui;

import com.vifa.home.R;

/** Layouts of the Tidal module pages (quality, search, login, my music). */
public final class ViewTypes {
    public static final int frag_tidal_quality = R.layout.lpms_tidal_quality;
    public static final int frag_tidal_search = R.layout.lpms_tidal_search;
    public static final int fragTidalLogin = R.layout.lpms_tidal_login;
    public static final int fragTidalMyMusic = R.layout.lpms_tidal_my_music;

    private ViewTypes() {
    }
}
