package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/** Napster (Rhapsody) track lists: how a list tells its screen which track was picked. */
public class TrackListSource {

    /**
     * Told the position of the picked track and the whole list it belongs to. Screens override
     * whichever one of these names they use; a call to onTracksLoaded reaches each in turn.
     */
    public interface OnTracksLoadedListener {
        default void onTracksLoaded(int position, List<Tracks> tracks) {
            onMoreClick(position, tracks);
        }

        default void onMoreClick(int position, List<Tracks> tracks) {
            onTrackMoreClick(position, tracks);
        }

        default void onTrackMoreClick(int position, List<Tracks> tracks) {
            onTrackSelected(position, tracks);
        }

        default void onTrackSelected(int position, List<Tracks> tracks) {
        }
    }
}
