package com.app.tidalui;

import com.vifa.home.R;

/** Pictures of the Tidal home tiles and of the "My Music" tiles (TidalPageHelper). */
public final class ImageResIds {

    public static final int homeFeatured = R.drawable.tidal_tile_home;
    public static final int homeRising = R.drawable.tidal_tile_home;
    public static final int homeMoods = R.drawable.tidal_tile_home;
    public static final int homeGenres = R.drawable.tidal_tile_home;
    public static final int homeMixes = R.drawable.tidal_tile_home;
    public static final int homeMasterAlbums = R.drawable.tidal_tile_home;
    public static final int homeMasterPlaylists = R.drawable.tidal_tile_home;
    public static final int myMusic = R.drawable.tidal_tile_my_music;
    public static final int homeOther = R.drawable.tidal_tile_home;

    public static final int myPlaylists = R.drawable.tidal_tile_my_music;
    public static final int myAlbums = R.drawable.tidal_tile_my_music;
    public static final int myTracks = R.drawable.tidal_tile_my_music;
    public static final int myArtists = R.drawable.tidal_tile_my_music;

    private ImageResIds() {
    }
}
