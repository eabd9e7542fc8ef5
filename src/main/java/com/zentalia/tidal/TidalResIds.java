/*
 * Exposes the string resource ids for the Tidal login entry's title and subtitle.
 */
package com.zentalia.tidal;

import com.vifa.home.R;

public final class TidalResIds {
    public static final int titleResId = R.string.player_cloud_login_tidal_title;
    public static final int summaryResId = R.string.player_cloud_login_tidal_sub_title;
}
