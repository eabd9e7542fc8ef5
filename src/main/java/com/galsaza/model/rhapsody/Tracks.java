package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A Napster track and the album it is on. */
public class Tracks implements Serializable {
    public String id;
    public String name;
    public String artistName;
    public Album album;
    /** Seconds. */
    public int playbackSeconds;

    public String getArtistName() {
        if (artistName != null && !artistName.isEmpty()) {
            return artistName;
        }
        return album != null && album.artist != null && album.artist.name != null ? album.artist.name : "";
    }

    public NapsterPlayItem covert2PlayItem() {
        NapsterPlayItem item = NapsterItems.playItem(this, id, name, getArtistName(),
                album == null ? "" : album.name, album == null ? null : album.images);
        item.setTrackDuration(playbackSeconds * 1000L);
        return item;
    }
}
