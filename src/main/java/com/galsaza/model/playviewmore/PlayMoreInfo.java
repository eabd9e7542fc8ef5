/*
 * A plain bean of getters and setters with no logic of its own: each string starts empty, not
 * null, songid starts at 0 and albumInfo starts null. The ids are kept side by side, one field per
 * kind of id, and nothing here ties them to one another or to albumInfo, so the caller that fills
 * them must keep them consistent.
 */
package com.galsaza.model.playviewmore;

import com.galsaza.model.AlbumInfo;

/**
 * What the play screen's "more" menu acts on: the item that plays on a device (its ids at the source, title, artist, album) and a copy of its album info.
 */
public class PlayMoreInfo {

    private String uuid = "";
    private String title = "";
    private String artist = "";
    private String album = "";
    private String albumid = "";
    private String artistid = "";
    /**
     * The one numeric id, a long where the others are strings; it stays 0 until set.
     */
    private long songid = 0;
    private String trackid = "";
    private String primeid = "";
    private String iheartid = "";
    private String stationType = "";
    /**
     * Null until setAlbumInfo is called; the setter keeps the reference it receives, so later
     * changes to that object show through getAlbumInfo.
     */
    private AlbumInfo albumInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public long getSongid() {
        return songid;
    }

    public void setSongid(long songid) {
        this.songid = songid;
    }

    public String getTrackid() {
        return trackid;
    }

    public void setTrackid(String trackid) {
        this.trackid = trackid;
    }

    public String getPrimeid() {
        return primeid;
    }

    public void setPrimeid(String primeid) {
        this.primeid = primeid;
    }

    public String getIheartid() {
        return iheartid;
    }

    public void setIheartid(String iheartid) {
        this.iheartid = iheartid;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }
}
