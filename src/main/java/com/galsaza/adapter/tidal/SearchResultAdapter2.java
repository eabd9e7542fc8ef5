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
    private String type = "";

    public SearchResultAdapter2(Context context) {
        super(context);
    }

    /** The result type shown ("artists", "tracks", "albums" or "playlists"). */
    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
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
        if (longClickListener == null || !"tracks".equalsIgnoreCase(type)) {
            return null;
        }
        return v -> longClickListener.onItemLongClick(position, items);
    }
}
