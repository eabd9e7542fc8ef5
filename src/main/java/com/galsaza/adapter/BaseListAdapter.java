package com.galsaza.adapter;

import android.widget.BaseAdapter;

import com.vifa.home.R;

/**
 * Base of the image lists: while the list scrolls (busy) rows bind without loading artwork, and
 * the screen loads the visible rows' artwork once it settles (ListScrollListener).
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected volatile boolean scrolling = false;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setBusy(boolean busy) { setScrolling(busy); }
    public void setLoading(boolean loading) { setScrolling(loading); }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Placeholder artwork of a row without its own image. */
    public int getDefaultIcon() {
        return R.drawable.sourcemanage_mymusic_track_an;
    }
}
