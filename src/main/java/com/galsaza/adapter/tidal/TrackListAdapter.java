package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;

import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.List;

/**
 * Rows of the Tidal "My Music" tabs (playlists, artists, albums, tracks). updateItems puts in the
 * list of the tab that was loaded; the more button asks for the row's options.
 */
public class TrackListAdapter extends TidalItemsAdapter {

    public interface OptionsListener {
        void onItemOptions(int position, List<TiDalTracksBaseItem> items);
    }

    private OptionsListener optionsListener;
    private int tab = -1;

    public TrackListAdapter(Context context) {
        super(context);
    }

    /** The list of the given My Music tab (0 playlists, 1 artists, 2 albums, 3 tracks). */
    public void updateItems(int tab, List<TiDalTracksBaseItem> items) {
        this.tab = tab;
        setItems(items);
    }

    public void setOnOptionsListener(OptionsListener listener) {
        optionsListener = listener;
    }

    @Override
    protected View.OnClickListener moreClick(final int position) {
        if (optionsListener == null) {
            return null;
        }
        return v -> optionsListener.onItemOptions(position, items);
    }
}
