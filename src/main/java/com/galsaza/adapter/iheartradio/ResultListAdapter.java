package com.galsaza.adapter.iheartradio;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the iHeartRadio result lists: holds the items and tells the screen of taps and long
 * taps (more) with the position and the whole list.
 */
public abstract class ResultListAdapter<T> extends BaseAdapter {

    /** A row was tapped. Screens override either name. */
    public interface ItemClickListener<T> {
        default void onItemClick(int position, List<T> items) {
            onPodcastClick(position, items);
        }

        default void onPodcastClick(int position, List<T> items) {
        }
    }

    /** A row's more button was tapped, or the row long-pressed. Screens override either name. */
    public interface ItemLongClickListener<T> {
        default void onItemLongClick(int position, List<T> items) {
            onMoreClick(position, items);
        }

        default void onMoreClick(int position, List<T> items) {
        }
    }

    protected List<T> items = new ArrayList<>();
    protected ItemClickListener<T> itemClickListener;
    protected ItemLongClickListener<T> itemLongClickListener;

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    /** Tells the click listener about the row at the position. */
    protected void notifyItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, items);
        }
    }

    protected void notifyItemLongClick(int position) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(position, items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
