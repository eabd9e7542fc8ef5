package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Album cells of the Qobuz grids (albums of an artist, similar albums). Taps are the grid's own item clicks. */
public class AlbumGridAdapter extends QobuzItemsAdapter {

    public AlbumGridAdapter(Context context) {
        super(context, null);
    }

    public AlbumGridAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    private int itemType = 0;
    private int layoutType = 0;

    /** The kind of item the cells show (4: albums of an artist page). */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** The cell layout kind (4: the small cells of a detail page). */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

}
