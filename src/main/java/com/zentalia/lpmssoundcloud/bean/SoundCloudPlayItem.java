package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A SoundCloud entry: a track (5), playlist (1), album (2) or user (3), named by its urn. path is
 * the api url of what it opens (its tracks, or a search).
 * liked tells whether the signed-in user likes it; libraryPlaylists and addToPlaylistItem mark the
 * user's playlists when they are listed to add a track (urn) to one.
 */
public class SoundCloudPlayItem extends LPPlayItem {
    private String path;
    private boolean liked;
    private boolean libraryPlaylists;
    private boolean addToPlaylistItem;

    /** The urn is the item's trackId, under its SoundCloud name. */
    public String getUrn() {
        return getTrackId();
    }

    public void setUrn(String urn) {
        setTrackId(urn);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLibraryPlaylists() {
        return libraryPlaylists;
    }

    public void setLibraryPlaylists(boolean libraryPlaylists) {
        this.libraryPlaylists = libraryPlaylists;
    }

    public boolean isAddToPlaylistItem() {
        return addToPlaylistItem;
    }

    public void setAddToPlaylistItem(boolean addToPlaylistItem) {
        this.addToPlaylistItem = addToPlaylistItem;
    }
    private String artist;

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
