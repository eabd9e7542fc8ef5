/*
 * Holds drawable resource ids as int constants, each taken from the platform's android.R.drawable
 * set, so none of these icons needs an app resource.
 */
package com.garlemex.res;

/**
 * Icons of the Deezer pages; the platform's own drawables stand in for the artwork.
 */
public final class DeezerDrawables {
    /**
     * REMEMBER_CHECKED and sortSelected hold the same id, so comparing an image's resource id
     * cannot tell these two uses apart.
     */
    public static final int REMEMBER_CHECKED = android.R.drawable.checkbox_on_background;
    public static final int REMEMBER_UNCHECKED = android.R.drawable.checkbox_off_background;
    public static final int addIcon = android.R.drawable.ic_menu_add;
    public static final int arrowIcon = android.R.drawable.ic_media_play;
    public static final int back = android.R.drawable.ic_menu_revert;
    /**
     * collectedIcon and favorited are the same lit-star id, and favorite is its unlit form.
     */
    public static final int collectedIcon = android.R.drawable.btn_star_big_on;
    public static final int favorited = android.R.drawable.btn_star_big_on;
    public static final int favorite = android.R.drawable.btn_star_big_off;
    public static final int deletePlaylist = android.R.drawable.ic_menu_delete;
    public static final int icon_search = android.R.drawable.ic_menu_search;
    public static final int icon_sort = android.R.drawable.ic_menu_sort_by_size;
    public static final int menuThree = android.R.drawable.ic_menu_more;
    public static final int menuTwo = android.R.drawable.ic_menu_share;
    public static final int sortSelected = android.R.drawable.checkbox_on_background;

    /**
     * The private constructor keeps the class from being instantiated, so only its static fields
     * are used.
     */
    private DeezerDrawables() {
    }
}
