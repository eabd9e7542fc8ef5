/*
 * Track rows bound by the base Qobuz adapter, with two separate optional listeners: one for a row
 * tap and one for the row's more button. Each receives the row position.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Track rows of a Qobuz playlist: a tap reports the row, the more button its options. */
public class PlaylistAdapter extends QobuzItemsAdapter {

    public PlaylistAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemMoreClickListener {
        void onItemMoreClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemMoreClickListener moreListener;

    public void setOnItemMoreClickListener(OnItemMoreClickListener listener) {
        this.moreListener = listener;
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
            moreListener.onItemMoreClick(position);
        }
        // Returns true, unlike the base default of false, to report that this adapter handles the
        // more button even when no listener is set.
        return true;
    }

}
