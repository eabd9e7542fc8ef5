/*
 * Only holds drawable ids as static constants. Several names point at the same picture, so
 * replacing one drawable changes every entry that uses it.
 */
package com.app.tidalui;

import com.vifa.home.R;

/** Pictures of the Tidal home tiles and of the My Music entries (TidalPageHelper). */
public final class ImageResIds {
    public static final int homeFeatured = R.drawable.sourcemanage_tidalhome_005;
    public static final int homeRising = R.drawable.sourcemanage_tidalhome_009;
    public static final int homeMoods = R.drawable.sourcemanage_tidalhome_010;
    public static final int homeGenres = R.drawable.sourcemanage_tidalhome_013;
    public static final int homeMixes = R.drawable.sourcemanage_tidalhome_014;
    public static final int homeMasterAlbums = R.drawable.sourcemanage_tidalhome_017;
    /**
     * Same drawable as homeMasterAlbums.
     */
    public static final int homeMasterPlaylists = R.drawable.sourcemanage_tidalhome_017;
    public static final int myMusic = R.drawable.sourcemanage_tidal_favorite_016_default;
    /**
     * The shared default cover rather than a Tidal home picture.
     */
    public static final int homeOther = R.drawable.shared_default_cover;
    /**
     * The My Music entries reuse the home tile pictures: playlists shares featured's, albums
     * rising's, tracks moods', artists genres'.
     */
    public static final int myPlaylists = R.drawable.sourcemanage_tidalhome_005;
    public static final int myAlbums = R.drawable.sourcemanage_tidalhome_009;
    public static final int myTracks = R.drawable.sourcemanage_tidalhome_010;
    public static final int myArtists = R.drawable.sourcemanage_tidalhome_013;

    /**
     * Private constructor: the class only carries constants.
     */
    private ImageResIds() {
    }
}
