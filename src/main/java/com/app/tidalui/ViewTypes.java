package com.app.tidalui;

import com.vifa.home.R;

/**
 * View types of the Tidal list sections (com.l.x.factory.ViewHolderFactory); each is also the
 * layout its rows inflate.
 */
public final class ViewTypes {
    /** "Gallery": a cover with name and info (TidalTrackHolder). */
    public static final int gallery = R.layout.x_item_track_gallery;
    /** "intact": a track or playlist row (TidalTrackRowHolder). */
    public static final int intact = R.layout.x_item_track_row;
    /** "Artists_Gallery": a square artist picture (TidalSquareHolder). */
    public static final int artistsGallery = R.layout.x_item_square;
    /** "Home_Gallery": a genre tile (TidalGenreHolder). */
    public static final int homeGallery = R.layout.x_item_genre;
    /** "Home": a shortcut row (TidalShortcutHolder). */
    public static final int home = R.layout.x_item_shortcut;
    /** Anything else: the reveal header with its gallery (RevealViewHolder). */
    public static final int reveal = R.layout.x_item_reveal;

    private ViewTypes() {
    }
}
