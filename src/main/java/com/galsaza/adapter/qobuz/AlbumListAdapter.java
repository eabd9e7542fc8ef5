package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Album rows of the Qobuz lists (see all albums, purchases): a tap reports the row to the item listener (else the album listener), the more button to the album listener. */
public class AlbumListAdapter extends QobuzItemsAdapter {

    public AlbumListAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface AlbumClickListener {
        void onItemClick(int position);
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    private AlbumClickListener itemListener;

    public void setOnItemClickListener(AlbumClickListener listener) {
        this.itemListener = listener;
    }

    private OnAlbumClickListener albumListener;

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumListener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        if (itemListener != null) {
            itemListener.onItemClick(position);
        } else if (albumListener != null) {
            albumListener.onAlbumClick(position);
        }
    }

    @Override
    protected boolean onMoreClick(int position) {
        if (albumListener != null) {
            albumListener.onAlbumClick(position);
        }
        return true;
    }

}
