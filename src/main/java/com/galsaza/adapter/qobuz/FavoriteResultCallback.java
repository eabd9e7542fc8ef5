package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Rows of the user's Qobuz playlists to add tracks to; a tap reports the playlist. */
public class FavoriteResultCallback extends QobuzItemsAdapter {

    public FavoriteResultCallback(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
