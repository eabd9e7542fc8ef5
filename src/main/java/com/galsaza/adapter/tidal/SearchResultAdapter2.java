package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;

import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.List;

/**
 * Rows of the Tidal search results of one type (artists, tracks, albums, playlists): a tap
 * reports the row with the list, the more button (tracks only, outside alarm mode) asks for the
 * row's options.
 */
public class SearchResultAdapter2 extends TidalItemsAdapter {

    public interface OnItemClickListener2 {
        void onItemClick(int position, List<TiDalTracksBaseItem> data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, List<TiDalTracksBaseItem> data);
    }

    private OnItemClickListener2 clickListener;
    private OnItemLongClickListener longClickListener;
    private int type = 0;

    public SearchResultAdapter2(Context context) {
        super(context);
    }

    /** The result type shown: 0 artists, 1 tracks, 2 albums, 3 playlists (the page's tabs). */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        if (clickListener == null) {
            return null;
        }
        return v -> clickListener.onItemClick(position, items);
    }

    @Override
    protected View.OnClickListener moreClick(final int position) {
        if (longClickListener == null || type != 1) {
            return null;
        }
        return v -> longClickListener.onItemLongClick(position, items);
    }
}
