package com.galsaza.model.spotify;

import com.galsaza.model.AlbumInfo;

/** What Spotify Connect plays on a speaker; skiplimit is how many skips are left (0 none). */
public class SpotifyAlbumInfo extends AlbumInfo {
    public int skiplimit = 0;
}
