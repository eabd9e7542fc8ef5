package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Artist cells of the Qobuz similar artists grid. Taps are the grid's own item clicks. */
public class SimilarArtistAdapter extends QobuzItemsAdapter {

    public SimilarArtistAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    private int itemType = 0;

    /** The kind of item the cells show (4: similar artists of an artist page). */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
