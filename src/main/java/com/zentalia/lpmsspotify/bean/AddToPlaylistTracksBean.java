package com.zentalia.lpmsspotify.bean;

import java.util.List;

/**
 * Body of a Spotify "add items to playlist" request: the uris of the tracks to add.
 */
public class AddToPlaylistTracksBean {
    private List<String> uris;

    public AddToPlaylistTracksBean(List<String> uris) {
        this.uris = uris;
    }
}
