package com.galsaza.model.tidal;

import java.io.Serializable;

/**
 * A Tidal genre, mood or artist entry: its id, name, picture, the API path of its lists and
 * which lists it has.
 */
public class TiDalMainBaseItem implements Serializable {
    public long id;
    public String name = "";
    public String imgUrl = "";
    public String path = "";
    public boolean hasTracks = false;
    public boolean hasAlbums = false;
    public boolean hasPlaylists = false;
    public boolean hasArtists = false;

    /** Takes over the values of another entry and returns this one. */
    public TiDalMainBaseItem covert2This(TiDalMainBaseItem other) {
        if (other != null) {
            id = other.id;
            name = other.name;
            imgUrl = other.imgUrl;
            path = other.path;
            hasTracks = other.hasTracks;
            hasAlbums = other.hasAlbums;
            hasPlaylists = other.hasPlaylists;
            hasArtists = other.hasArtists;
        }
        return this;
    }
}
