package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzPlaylistItem;

/** A playlist found by a Qobuz search. */
public class SearchPlaylistsItem extends QobuzPlaylistItem {

    /** The playlist for the playlist page. */
    public QobuzPlaylistItem covert(SearchPlaylistsItem item) {
        QobuzPlaylistItem playlist = new QobuzPlaylistItem();
        playlist.copyPlaylist(item);
        return playlist;
    }
}
