package com.galsaza.model.tidal;

/** A Tidal playlist; uuid is the playlist's id at Tidal. */
public class TiDalPlaylistsTracksItem extends TiDalTracksBaseItem {
    public String uuid = "";
}
