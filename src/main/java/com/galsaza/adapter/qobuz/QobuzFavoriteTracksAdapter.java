package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Track rows of the Qobuz favorite tracks: the purchased tracks' rows, under the names its page calls. */
public class QobuzFavoriteTracksAdapter extends SongListAdapter {

    public QobuzFavoriteTracksAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public void setTracks(java.util.List<? extends com.galsaza.model.qobuz.QobuzBaseItem> tracks) {
        setTrackList(tracks);
    }

    public java.util.List<com.galsaza.model.qobuz.QobuzBaseItem> getTracks() {
        return getTrackList();
    }
}
