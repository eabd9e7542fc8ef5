package com.zentalia.lpmstidal.bean;

/**
 * The sections of a Tidal artist page: top tracks (5), albums (2), EPs and singles (8), the
 * biography (0) and related artists (3), delivered as they come (a missing biography never
 * reports).
 */
public class TidalArtistDetailResult extends TidalSectionResult {
    public TidalArtistDetailResult() {
        super(new int[]{5, 2, 8, 0, 3}, 0);
    }
}
