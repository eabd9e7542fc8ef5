/*
 * Picks one artist list out of a SimilarArtist and shows it as grid cells titled by name, each
 * with a Napster artist image. Each view from the base class gets a click handler that passes the
 * tapped artist to an optional listener.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtist;

import java.util.List;

/**
 * Artist cells of a Napster artist's "similar artists": the first of its lists that has any
 * (contemporaries, followers, influencers, related); a tap reports the artist.
 */
public class SimilarArtistAdapter extends RhapsodyRowsAdapter<Artist> {

    public interface OnArtistClickListener {
        void onArtistClick(Artist artist);
    }

    private OnArtistClickListener listener;

    public SimilarArtistAdapter(Fragment fragment, SimilarArtist similar) {
        setItems(firstList(similar));
    }

    /**
     * Tries contemporaries, then followers, then influencers, and returns the first that is
     * non-null and non-empty. Related is returned as it is, so it may be null or empty. A null
     * argument gives null.
     */
    static List<Artist> firstList(SimilarArtist similar) {
        if (similar == null) {
            return null;
        }
        if (similar.contemporaries != null && !similar.contemporaries.isEmpty()) {
            return similar.contemporaries;
        }
        if (similar.followers != null && !similar.followers.isEmpty()) {
            return similar.followers;
        }
        if (similar.influencers != null && !similar.influencers.isEmpty()) {
            return similar.influencers;
        }
        return similar.related;
    }

    public void setOnArtistClickListener(OnArtistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is read when the tap happens, so one set after the view was built is still
        // used; with none set, the tap does nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onArtistClick(items.get(position));
            }
        });
        return view;
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    protected String titleOf(Artist item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Artist item) {
        return "";
    }

    @Override
    protected String imageOf(Artist item) {
        return napsterImage("artists", item.id);
    }
}
