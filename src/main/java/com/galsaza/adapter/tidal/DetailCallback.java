package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;

import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.List;

/**
 * Rows of a Tidal "What's New" detail tab (playlists, albums or tracks): a tap reports the row;
 * on the tracks tab the more button hands the row and the whole list to the options.
 */
public class DetailCallback extends TidalItemsAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemsSelectedListener {
        void onItemsSelected(int position, List<TiDalTracksBaseItem> items);
    }

    private OnItemClickListener clickListener;
    private OnItemsSelectedListener selectedListener;
    private int checkedType = -1;

    public DetailCallback(Context context) {
        super(context);
    }

    /** The list of the chosen tab (0 playlists, 1 albums, 3 tracks). */
    public void setData(List<TiDalTracksBaseItem> list, int checkedType) {
        this.checkedType = checkedType;
        setItems(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemsSelectedListener(OnItemsSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        if (clickListener == null) {
            return null;
        }
        return v -> clickListener.onItemClick(position);
    }

    @Override
    protected View.OnClickListener moreClick(final int position) {
        if (selectedListener == null || checkedType != 3) {
            return null;
        }
        return v -> selectedListener.onItemsSelected(position, items);
    }
}
