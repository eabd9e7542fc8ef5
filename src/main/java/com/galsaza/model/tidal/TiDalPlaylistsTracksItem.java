package com.galsaza.model.tidal;

/** A Tidal playlist; uuid is the playlist's id at Tidal, mtype its kind ("USER", "EDITORIAL"...). */
public class TiDalPlaylistsTracksItem extends TiDalTracksBaseItem {
    public String uuid = "";
    public String mtype = "";
}
