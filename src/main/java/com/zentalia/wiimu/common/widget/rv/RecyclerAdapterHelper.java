package com.zentalia.wiimu.common.widget.rv;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up a list: a vertical list of the adapter's rows, or a grid of a given number of columns.
 */
public class RecyclerAdapterHelper {
    private final RecyclerView recyclerView;

    public RecyclerAdapterHelper(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /** Columns of the grid; 1 (or less) is a plain vertical list. */
    public RecyclerAdapterHelper setGridSpanCount(int spanCount) {
        if (spanCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        }
        return this;
    }

    /** The same as setGridSpanCount. */
    public RecyclerAdapterHelper applyLayout(int spanCount) {
        return setGridSpanCount(spanCount);
    }

    /** The same as setGridSpanCount. */
    public RecyclerAdapterHelper configure(int spanCount) {
        return setGridSpanCount(spanCount);
    }

    /** Adds a decoration (spacing, dividers) to the list. */
    public RecyclerAdapterHelper addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
        return this;
    }
}
