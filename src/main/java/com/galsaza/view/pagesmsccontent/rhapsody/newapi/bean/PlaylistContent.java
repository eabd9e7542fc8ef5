package com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean;

import java.util.List;

/**
 * Request body of the Napster playlist calls: {"tracks":[{"id":...}]} to add tracks, or
 * {"playlists":{"tracks":[...]}} to write a playlist's whole track list. Unset parts are left out
 * of the JSON.
 */
public class PlaylistContent {
    private List<RequestItemBean> tracks;
    private PlaylistContent playlists;

    public void setTracks(List<RequestItemBean> tracks) {
        this.tracks = tracks;
    }

    public void setPlaylists(PlaylistContent playlists) {
        this.playlists = playlists;
    }
}
