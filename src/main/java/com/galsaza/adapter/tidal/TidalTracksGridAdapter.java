package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;

/**
 * Cells of a Tidal "My Music" grid (albums, playlists or artists of one category); a tap reports
 * the cell. showNum caps the cells (-1 shows all).
 */
public class TidalTracksGridAdapter extends TidalItemsAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final String category;
    private final int showNum;
    private OnItemClickListener listener;

    public TidalTracksGridAdapter(Context context, String category, int showNum) {
        super(context);
        this.category = category;
        this.showNum = showNum;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        return showNum >= 0 ? Math.min(size, showNum) : size;
    }

    @Override
    protected View.OnClickListener rowClick(final int position) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onItemClick(position);
    }
}
