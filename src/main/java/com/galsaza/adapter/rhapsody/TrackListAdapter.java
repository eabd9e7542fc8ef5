/*
 * Shows search-result tracks as rows titled by track name, with no image. The subtitle reuses
 * TrackAdapter.subtitleOf, so it reads "artist - album", or whichever of the two is non-empty, and
 * is empty when neither is.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/** Track rows of the Napster search results: name and "artist - album". */
public class TrackListAdapter extends RhapsodyRowsAdapter<Tracks> {

    public TrackListAdapter(Fragment fragment) {
    }

    public void setTracks(List<Tracks> tracks) {
        setItems(tracks);
    }

    @Override
    protected String titleOf(Tracks item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Tracks item) {
        return TrackAdapter.subtitleOf(item);
    }

    @Override
    protected String imageOf(Tracks item) {
        return null;
    }
}
