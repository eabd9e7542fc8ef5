package com.galsaza.adapter.deezer;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * What the list adapters of the music-service pages tell their page of a tap on a row, and the
 * base of the pages' own list adapters, which keep the two listeners the page sets.
 */
public abstract class AdapterListeners extends BaseAdapter {

    /** A row was tapped: its position and the adapter's whole list. */
    public interface ItemClickListener<T> {
        void onItemClick(int position, List<T> list);
    }

    /** A row was long-pressed (or its more button tapped): its position and the adapter's list. */
    public interface ItemLongClickListener<T> {
        void onItemLongClick(int position, List<T> list);
    }

    protected ItemClickListener itemClickListener;
    protected ItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** Adapters that keep no row objects of their own answer null. */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
