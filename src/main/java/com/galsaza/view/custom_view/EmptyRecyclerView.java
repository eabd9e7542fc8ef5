/*
 * Swaps visibility between the list and an outside empty view. The observer, setAdapter,
 * setEmptyView and setEmptyViewVisible all end in checkIfEmpty, which reads the current adapter's
 * item count and the visible flag. The empty view shows only when the list is empty and the flag
 * is set, and the list is hidden exactly then. setAdapter moves the observer from the old adapter
 * to the new one, so only the current adapter's changes are heard.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an empty view instead of itself while its adapter holds no item.
 * setEmptyViewVisible(false) keeps the empty view hidden (e.g. while the list is still loading).
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * Defaults to true: with an empty adapter and an empty view set, the empty view shows at once.
     */
    private boolean emptyViewVisible = true;

    /**
     * Watches full changes, inserts and removes, the calls that can change the item count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering first stops a replaced adapter from toggling this view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setEmptyViewVisible(boolean visible) {
        this.emptyViewVisible = visible;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Until an empty view is set, nothing changes and the list keeps its own visibility.
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // A null adapter counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        boolean showEmpty = empty && emptyViewVisible;
        emptyView.setVisibility(showEmpty ? VISIBLE : GONE);
        setVisibility(showEmpty ? GONE : VISIBLE);
    }
}
