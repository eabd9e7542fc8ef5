package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/**
 * One row of "my stations": a header (type 0 favourites, 2 recent) or a station (type 1
 * favourite, 3 recent) with its place in its list.
 */
public class ListItem {
    public int type;
    public AlbumInfo albumInfo;
    public int position;

    public ListItem(int type, AlbumInfo albumInfo, int position) {
        this.type = type;
        this.albumInfo = albumInfo;
        this.position = position;
    }
}
