/*
 * Holds a Napster album as its JSON gives it and makes a play item of it through NapsterItems.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A Napster album: its artist, pictures, label, release date (ms), tags and tracks. */
public class Album implements Serializable {
    public String id;
    public String name;
    public Artist artist;
    public Images images;
    public String label;
    public String discCount;
    public long released;
    public Tags tags;
    public List<Tracks> tracks = new ArrayList<>();

    public NapsterPlayItem covert2PlayItem() {
        // The album name fills both the title and the album line; a missing artist leaves the
        // artist line empty.
        return NapsterItems.playItem(this, id, name, artist == null ? "" : artist.name, name, images);
    }
}
