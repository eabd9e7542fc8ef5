package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A search of Amazon Music split by kind: the catalog's albums, stations, artists, playlists and
 * songs, and the same kinds from the user's library (myMusic*).
 */
public class AmazonMusicGenreSearchResult {
    public LPPlayMusicList album;
    public LPPlayMusicList station;
    public LPPlayMusicList artist;
    public LPPlayMusicList playlist;
    public LPPlayMusicList song;
    public LPPlayMusicList myMusicAlbum;
    public LPPlayMusicList myMusicStation;
    public LPPlayMusicList myMusicArtist;
    public LPPlayMusicList myMusicPlaylist;
    public LPPlayMusicList myMusicSong;
}
