package com.galsaza.adapter.deezer;

import java.util.List;

/** What the list adapters of the music-service pages tell their page of a tap on a row. */
public final class AdapterListeners {

    private AdapterListeners() {
    }

    /** A row was tapped: its position and the adapter's whole list. */
    public interface ItemClickListener<T> {
        void onItemClick(int position, List<T> list);
    }

    /** A row was long-pressed (or its more button tapped): its position and the adapter's list. */
    public interface ItemLongClickListener<T> {
        void onItemLongClick(int position, List<T> list);
    }
}
