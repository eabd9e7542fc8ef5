package com.zentalia.lpmstidal.bean;

/**
 * The sections of a Tidal album page: its tracks (1), other albums of the artist (2) and similar
 * albums (3), delivered as they come.
 */
public class TidalAlbumDetailResult extends TidalSectionResult {
    public TidalAlbumDetailResult() {
        super(new int[]{1, 2, 3}, 0);
    }
}
