/*
 * Turns each kind of Napster object into a RhapsodyAlbumInfo through the static convert overloads.
 * Each overload keeps the source object attached and returns an otherwise bare info when that
 * object is null. Missing text comes out as "" instead of null, and pictures come from
 * Images.best. parse also copies the Napster fields when the other info is of this class.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/**
 * A Napster track, album, playlist or station as the app plays it; the Napster object it was
 * made from stays attached. TrackId, StationId, AlbumId and ArtistId are Napster's ids.
 */
public class RhapsodyAlbumInfo extends AlbumInfo {

    public String TrackId = "";
    public String StationId = "";
    public Tracks RhapsodyTracks;
    public Album RhapsodyAlbum;
    public Station RhapsodyStation;
    public Playlists RhapsodyPlaylist;

    /**
     * The sourceType is set before the null check, so even the info for a null track carries it; a
     * null source gives "".
     */
    public static RhapsodyAlbumInfo convert(Tracks track, String source) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.sourceType = source == null ? "" : source;
        info.RhapsodyTracks = track;
        if (track == null) {
            return info;
        }
        info.TrackId = track.id == null ? "" : track.id;
        // The track id also fills id and realSongId, so all three ids match.
        info.id = info.TrackId;
        info.realSongId = info.TrackId;
        info.title = track.name == null ? "" : track.name;
        // getArtistName falls back to the album's artist when the track has no artist name.
        info.artist = track.getArtistName();
        // duration is in seconds; 215 becomes 215000 ms, and the long literal makes the
        // multiplication happen in long.
        info.duration = track.duration * 1000L;
        if (track.album != null) {
            info.AlbumId = track.album.id == null ? "" : track.album.id;
            info.album = track.album.name == null ? "" : track.album.name;
            info.albumArtURI = track.album.images == null ? "" : track.album.images.best();
            // The album artist's id is only a fallback: the track's own artist, checked next,
            // overwrites it when it has an id.
            if (track.album.artist != null && track.album.artist.id != null) {
                info.ArtistId = track.album.artist.id;
            }
        }
        if (track.artist != null && track.artist.id != null) {
            info.ArtistId = track.artist.id;
        }
        return info;
    }

    public static RhapsodyAlbumInfo convert(Album album) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.RhapsodyAlbum = album;
        if (album == null) {
            return info;
        }
        info.AlbumId = album.id == null ? "" : album.id;
        info.id = info.AlbumId;
        info.title = album.name == null ? "" : album.name;
        // For an album the title and the album name are the same text.
        info.album = info.title;
        if (album.artist != null) {
            info.artist = album.artist.name == null ? "" : album.artist.name;
            info.ArtistId = album.artist.id == null ? "" : album.artist.id;
        }
        info.albumArtURI = album.images == null ? "" : album.images.best();
        return info;
    }

    public static RhapsodyAlbumInfo convert(Playlists playlist) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.RhapsodyPlaylist = playlist;
        if (playlist == null) {
            return info;
        }
        // A playlist sets only id, title and picture; TrackId, StationId, AlbumId and ArtistId
        // keep their defaults.
        info.id = playlist.id == null ? "" : playlist.id;
        info.title = playlist.name == null ? "" : playlist.name;
        info.albumArtURI = playlist.images == null ? "" : playlist.images.best();
        return info;
    }

    public static RhapsodyAlbumInfo convert(Station station) {
        RhapsodyAlbumInfo info = new RhapsodyAlbumInfo();
        info.RhapsodyStation = station;
        if (station == null) {
            return info;
        }
        // The station id fills StationId and id; TrackId stays "".
        info.StationId = station.id == null ? "" : station.id;
        info.id = info.StationId;
        info.title = station.name == null ? "" : station.name;
        info.albumArtURI = station.images == null ? "" : station.images.best();
        return info;
    }

    @Override
    public void parse(AlbumInfo o) {
        // super.parse copies the shared fields first. The Napster ids and objects are copied only
        // from another RhapsodyAlbumInfo; otherwise they stay as they were, and the object
        // references end up shared.
        super.parse(o);
        if (o instanceof RhapsodyAlbumInfo) {
            RhapsodyAlbumInfo r = (RhapsodyAlbumInfo) o;
            TrackId = r.TrackId;
            StationId = r.StationId;
            RhapsodyTracks = r.RhapsodyTracks;
            RhapsodyAlbum = r.RhapsodyAlbum;
            RhapsodyStation = r.RhapsodyStation;
            RhapsodyPlaylist = r.RhapsodyPlaylist;
        }
    }
}
