/*
 * Adds a check-mark prefix to the subtitle of each track row whose id appears in a library list,
 * after the parent adapter has built the row. The library list is searched on each getView call,
 * so a new list from setLibraryTracks shows on rows as they are next drawn.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.rhapsody.Tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * The track rows of a Napster album page. Tracks that are also in the user's library
 * (setLibraryTracks) say so in their second line.
 */
public class RhapsodyTrackAdapter extends TrackAdapter {

    private List<Tracks> libraryTracks = new ArrayList<>();

    public RhapsodyTrackAdapter() {
        super(null);
    }

    public void setLibraryTracks(List<Tracks> tracks) {
        libraryTracks = tracks == null ? new ArrayList<Tracks>() : tracks;
    }

    private boolean inLibrary(Tracks track) {
        for (Tracks t : libraryTracks) {
            // Matches by id only: a library entry with a null id never matches, and neither does a
            // track with a null id.
            if (t != null && t.id != null && t.id.equals(track.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Tracks track = (Tracks) getItem(position);
        if (track != null && inLibrary(track)) {
            TextView subtitle = (TextView) view.findViewById(R.id.rhapsody_track_subtitle);
            subtitle.setText("\u2713 " + subtitle.getText());
        }
        return view;
    }
}
