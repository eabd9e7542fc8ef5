package com.zentalia.lpmstidal.bean;

/**
 * The "mixes" of a Tidal track, album or artist: the ids of the radio mixes made from it.
 */
public class TidalMixBean {
    private String TRACK_MIX;
    private String MASTER_TRACK_MIX;
    private String ARTIST_MIX;
    private String MASTER_ARTIST_MIX;

    public boolean hasMix() {
        return notEmpty(TRACK_MIX) || notEmpty(MASTER_TRACK_MIX) || notEmpty(ARTIST_MIX) || notEmpty(MASTER_ARTIST_MIX);
    }

    private static boolean notEmpty(String id) {
        return id != null && !id.isEmpty();
    }
}
