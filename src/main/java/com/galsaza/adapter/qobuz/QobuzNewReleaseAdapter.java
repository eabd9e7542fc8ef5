package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Album cells of the Qobuz new releases grid. Taps are the grid's own item clicks. */
public class QobuzNewReleaseAdapter extends QobuzItemsAdapter {

    public QobuzNewReleaseAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

}
