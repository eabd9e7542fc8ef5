package com.zentalia.lpmstidal.bean;

/**
 * The sections of the user's Tidal music (playlists 1, albums 2, artists 3, tracks 5), delivered
 * together once every section has reported.
 */
public class TidalMultipleData extends TidalSectionResult {
    public TidalMultipleData(int sectionCount) {
        super(new int[]{1, 2, 3, 5}, sectionCount);
    }
}
