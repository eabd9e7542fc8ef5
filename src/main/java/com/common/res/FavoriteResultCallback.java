/*
 * Each constant is a string resource id, not text, so it must be resolved through the app's
 * resources before it is shown.
 */
package com.common.res;

import com.vifa.home.R;

/** Labels of the Deezer item menu's buttons. */
public final class FavoriteResultCallback {
    public static final int artistLabel = R.string.deezer_menu_artist;
    public static final int albumLabel = R.string.deezer_menu_album;
    public static final int similarLabel = R.string.deezer_menu_similar;
    public static final int addMusicLabel = R.string.deezer_menu_add_music;
    public static final int favoriteLabel = R.string.deezer_menu_favorite;

    /**
     * The constructor is private, so the class only holds constants and cannot be instantiated
     * from outside.
     */
    private FavoriteResultCallback() {
    }
}
