/*
 * Holds a Napster track with its artist and album, and makes a play item of it, using the album's
 * name, pictures and id where present.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A Napster track and the album it is on. */
public class Tracks implements Serializable {
    public String id;
    public String name;
    public Artist artist;
    public Album album;
    /** The disc of the album the track is on. */
    public String disc;
    /** Seconds. */
    public int duration;

    public String getArtistName() {
        // The track's own artist wins only with a non-empty name; otherwise the album artist's
        // name is taken even if empty, and "" when there is none.
        if (artist != null && artist.name != null && !artist.name.isEmpty()) {
            return artist.name;
        }
        return album != null && album.artist != null && album.artist.name != null ? album.artist.name : "";
    }

    public NapsterPlayItem covert2PlayItem() {
        NapsterPlayItem item = NapsterItems.playItem(this, id, name, getArtistName(),
                album == null ? "" : album.name, album == null ? null : album.images);
        // The seconds become milliseconds, e.g. 180 gives 180000; a null artist or album leaves
        // its id unset.
        item.setTrackDuration(duration * 1000L);
        if (artist != null) {
            item.setArtistId(artist.id);
        }
        if (album != null) {
            item.setAlbumId(album.id);
        }
        return item;
    }
}
