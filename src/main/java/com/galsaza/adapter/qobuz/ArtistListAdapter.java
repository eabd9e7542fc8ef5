/*
 * Artist rows that reuse the base Qobuz row layout and binding. The only added behaviour is
 * passing a row tap's position to one optional artist listener.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Artist rows of the Qobuz lists (see all artists, favorite artists); a tap reports the row. */
public class ArtistListAdapter extends QobuzItemsAdapter {

    public ArtistListAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnArtistClickListener {
        void onArtistClick(int position);
    }

    private OnArtistClickListener artistListener;

    public void setOnArtistClickListener(OnArtistClickListener listener) {
        this.artistListener = listener;
    }

    /**
     * A second name for the same setter, so either call replaces the one stored listener.
     */
    public void setOnItemClickListener(OnArtistClickListener listener) {
        setOnArtistClickListener(listener);
    }

    @Override
    protected void onRowClick(int position) {
        if (artistListener != null) {
            artistListener.onArtistClick(position);
        }
    }

}
