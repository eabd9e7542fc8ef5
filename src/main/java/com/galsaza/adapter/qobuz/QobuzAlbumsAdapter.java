package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Album cells of the Qobuz album grids (similar albums). Taps are the grid's own item clicks. */
public class QobuzAlbumsAdapter extends QobuzItemsAdapter {

    public QobuzAlbumsAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

}
