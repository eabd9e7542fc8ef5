/*
 * Album rows bound by the base Qobuz adapter. A row tap's position goes to one optional listener
 * that can be replaced at any time.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Album rows of the Qobuz download charts; a tap reports the row. */
public class ChartsAdapter extends QobuzItemsAdapter {

    public ChartsAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        // With no listener set, a row tap does nothing, and the more button keeps the base
        // behaviour of doing nothing.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

}
