package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Rows of the Qobuz search results (headers, "see all" rows and results): a tap reports the row, the more button selects a result for its options. */
public class SearchResultsAdapter extends QobuzItemsAdapter {

    public SearchResultsAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemSelectListener selectListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    protected boolean onMoreClick(int position) {
        if (selectListener != null) {
            selectListener.onItemSelect(position);
        }
        return true;
    }

}
