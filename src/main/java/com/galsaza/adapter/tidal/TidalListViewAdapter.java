package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;

/** Track rows of a Tidal playlist; the more button asks for the row's options. */
public class TidalListViewAdapter extends TidalItemsAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public TidalListViewAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View.OnClickListener moreClick(final int position) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onItemClick(position);
    }
}
