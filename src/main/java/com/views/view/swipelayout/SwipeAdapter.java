/*
 * Builds rows through the subclass and tracks their SwipeLayouts in two sets: every layout found
 * in a newly built row, and those whose listener last reported open. A listener attached once per
 * built row closes the other open rows on open and keeps the open set current. Rows handed back
 * for reuse are closed before fillValues refills them.
 */
package com.views.view.swipelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter whose rows are SwipeLayouts. Subclasses build a row (generateView), fill it
 * (fillValues) and name the SwipeLayout in it (getSwipeLayoutId). Opening one row closes the
 * others; closeOpenItems closes them all.
 */
public abstract class SwipeAdapter extends BaseAdapter {

    /**
     * Every SwipeLayout found in a newly built row.
     */
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final Set<SwipeLayout> openLayouts = new HashSet<>();

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public abstract int getSwipeLayoutId(int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutId(position));
            if (swipe != null) {
                shownLayouts.add(swipe);
                // The listener is added only when the row is built, so a reused row keeps its
                // single listener.
                swipe.addSwipeListener(new SwipeListenerAdapter() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        for (SwipeLayout other : shownLayouts.toArray(new SwipeLayout[0])) {
                            if (other != layout && other.isOpen()) {
                                other.close();
                            }
                        }
                        openLayouts.add(layout);
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        openLayouts.remove(layout);
                    }
                });
            }
        } else {
            SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutId(position));
            // A reused row may still be open from the position it showed before; closing it keeps
            // the new position from showing up open.
            if (swipe != null && swipe.isOpen()) {
                swipe.close();
            }
        }
        fillValues(position, view);
        return view;
    }

    public boolean isAnySwipeOpen() {
        return !openLayouts.isEmpty();
    }

    public void closeOpenItems() {
        for (SwipeLayout layout : openLayouts.toArray(new SwipeLayout[0])) {
            layout.close();
        }
    }

    /** Closes every row built so far, open or half dragged. */
    public void closeAllItems() {
        for (SwipeLayout layout : shownLayouts.toArray(new SwipeLayout[0])) {
            layout.close();
        }
    }
}
