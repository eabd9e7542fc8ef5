package com.common.res;

/**
 * Placeholder covers of the Deezer item menu by item type (1 playlist, 2 album, 3 artist, 4 radio
 * or mix, 6 podcast; tracks and others the default); as in DeezerDrawables, platform drawables
 * stand in for the artwork.
 */
public final class DeezerImages {
    public static final int defaultCover = android.R.drawable.ic_media_play;
    public static final int coverForItemType1 = android.R.drawable.ic_menu_agenda;
    public static final int coverForItemType2 = android.R.drawable.ic_menu_gallery;
    public static final int coverForItemType3 = android.R.drawable.ic_menu_myplaces;
    public static final int coverForItemType4 = android.R.drawable.ic_menu_rotate;
    public static final int coverForItemType6 = android.R.drawable.ic_btn_speak_now;

    private DeezerImages() {
    }
}
