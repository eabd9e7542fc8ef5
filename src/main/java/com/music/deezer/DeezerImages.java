package com.music.deezer;

/**
 * Images of the Deezer rows; as in DeezerDrawables, a platform drawable stands in for the artwork.
 */
public final class DeezerImages {
    /** Cover of the "create playlist" row. */
    public static final int playlistPlaceholder = android.R.drawable.ic_menu_add;

    private DeezerImages() {
    }
}
