package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Track rows of the Qobuz favorite tracks: a tap reports the row, the more button its options. */
public class QobuzFavoriteTracksAdapter extends QobuzItemsAdapter {

    public QobuzFavoriteTracksAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnMoreClickListener moreListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    public void setTracks(java.util.List<? extends com.galsaza.model.qobuz.QobuzBaseItem> tracks) {
        setItems(tracks);
    }

    public java.util.List<com.galsaza.model.qobuz.QobuzBaseItem> getTracks() {
        return getItems();
    }

    /** The track of a row, or null past the end. */
    public com.galsaza.model.qobuz.QobuzBaseItem getTrackItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    protected boolean onMoreClick(int position) {
        if (moreListener != null) {
            moreListener.onMoreClick(position);
        }
        return true;
    }

}
