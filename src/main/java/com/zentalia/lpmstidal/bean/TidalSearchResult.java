package com.zentalia.lpmstidal.bean;

import java.util.List;

/**
 * Body of Tidal's search: one page per kind, and the top hits across kinds.
 */
public class TidalSearchResult {
    public TidalPlayList artists;
    public TidalPlayList albums;
    public TidalPlayList playlists;
    public TidalPlayList tracks;
    public List<TidalPlayList> topHits;
}
