/*
 * Wraps another adapter so that a list shows its header views first, then the inner adapter's
 * rows, then its footer views. Positions below the header count are headers, and positions at or
 * past the header count plus the inner row count are footers. Every other position goes to the
 * inner adapter with the header count subtracted. Each header and footer gets its own view type
 * from a reserved negative range, so onCreateViewHolder can find its view from the type alone. An
 * observer on the inner adapter passes its change notices on, shifted by the header count, and a
 * grid layout's span lookup is wrapped so that headers and footers fill a whole row.
 */
package com.zentalia.lpmsrecyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's own adapter and puts header views above its rows and footer views below them.
 * Changes that the inner adapter announces are passed on, shifted by the number of headers.
 */
public class LPRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets the type TYPE_HEADER_BASE + i, so with two headers, positions 0 and 1 get
     * MIN_VALUE/2 and MIN_VALUE/2 + 1. The inner adapter's view types must stay outside both
     * reserved ranges, or onCreateViewHolder hands out a header or footer view in their place.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    /**
     * Footer j, counted from the first footer, gets TYPE_FOOTER_BASE + j. This base is MIN_VALUE/4
     * above the header base, so the two ranges only meet after that many headers.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 4;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    /**
     * The lists keep their views in display order, and the add methods never put the same view in
     * twice.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public LPRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // The inner adapter reports positions in its own numbering, so each notice is shifted by
        // the header count at the time it arrives. For example, with two headers, an insert at
        // inner position 3 is announced at position 5.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
            }

            // A move is passed on as a full change, so every row is rebound and no move is
            // animated.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Null views and views already in the list are ignored. A new header shifts every row below
     * it, so the whole list is announced as changed.
     */
    public void addHeaderView(View view) {
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    /** Makes view the only header. */
    public void setHeaderView(View view) {
        // Because the list is cleared first, passing null leaves no headers at all. A change is
        // announced even when the list was already empty.
        headerViews.clear();
        if (view != null) {
            headerViews.add(view);
        }
        notifyDataSetChanged();
    }

    /** Takes all headers away. */
    public void removeHeaderView() {
        if (!headerViews.isEmpty()) {
            headerViews.clear();
            notifyDataSetChanged();
        }
    }

    /** Takes one header away; the others keep their order. */
    public void removeHeaderView(View view) {
        // remove returns false for a view that is not a header, and in that case no change is
        // announced.
        if (headerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // For example, with one header and five inner rows, positions 6 and up are footers.
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // For example, with one header, five rows and two footers, position 7 gives
            // TYPE_FOOTER_BASE + 7 - 1 - 5, which is TYPE_FOOTER_BASE + 1, the second footer.
            return TYPE_FOOTER_BASE + position - headerViews.size() - innerAdapter.getItemCount();
        }
        // Inner rows keep the inner adapter's own view types unchanged.
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses getItemViewType, turning a type back into an index within the current
        // header or footer list.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new FixedHolder(detach(footerViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header or footer holder has nothing to bind, because its content is the stored view
        // itself.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager that is set before the adapter is attached gets wrapped. The
        // span lookup it holds at that time is kept and asked with inner positions.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        // Headers and footers take every span, so each fills a full row.
                        return grid.getSpanCount();
                    }
                    return inner != null ? inner.getSpanSize(position - headerViews.size()) : 1;
                }
            });
        }
    }

    /**
     * A view can have only one parent, and RecyclerView refuses to add an item view that still has
     * one. So the view is taken out of any earlier parent before it goes into a new holder.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * A plain holder for a header or footer view, which is never bound.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
