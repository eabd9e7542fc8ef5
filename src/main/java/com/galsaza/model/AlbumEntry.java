/*
 * Holds an album's title and track count, with an optional AlbumInfo that stays null until
 * setAlbumInfo is called.
 */
package com.galsaza.model;

public class AlbumEntry {

    public String title;

    public int trackCount;

    private AlbumInfo albumInfo = null;

    public AlbumEntry(String aTitle, int count) {
        title = aTitle;
        trackCount = count;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo info) {
        albumInfo = info;
    }
}
