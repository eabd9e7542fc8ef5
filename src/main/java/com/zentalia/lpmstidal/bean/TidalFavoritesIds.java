package com.zentalia.lpmstidal.bean;

import java.util.List;

/**
 * Body of Tidal's favorites/ids: the ids of the user's favorite items of each kind.
 */
public class TidalFavoritesIds {
    private List<String> TRACK;
    private List<String> ALBUM;
    private List<String> ARTIST;
    private List<String> PLAYLIST;

    public List<String> getTRACK() {
        return TRACK;
    }

    public List<String> getALBUM() {
        return ALBUM;
    }

    public List<String> getARTIST() {
        return ARTIST;
    }

    public List<String> getPLAYLIST() {
        return PLAYLIST;
    }
}
