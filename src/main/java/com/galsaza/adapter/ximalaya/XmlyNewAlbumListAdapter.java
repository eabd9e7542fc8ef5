/*
 * Lists a category's albums with the rows of XmlyItemAdapter: setData swaps in the list,
 * setScrolled passes the scroll state to the base class, and setOnItemClickListener adapts the
 * caller's listener into the base class's RowListener.
 */
package com.galsaza.adapter.ximalaya;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** A category's albums, under its hot, recent or classic sort (1, 2, 3). */
public class XmlyNewAlbumListAdapter extends XmlyItemAdapter {
    public XmlyNewAlbumListAdapter(Context context) {
        super(context);
    }

    private int sortType = 1;

    public void setData(List<XmlyNewBaseItem> list) {
        setItems(list);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setScrolled(boolean scrolled) {
        setScrolling(scrolled);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> items);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Wrapped rather than stored, so getView calls one RowListener type for every adapter;
        // null clears it for rows bound later.
        rowListener = listener == null ? null : new RowListener() {
            @Override
            public void onRow(int position, List<XmlyNewBaseItem> items) {
                listener.onItemClick(position, items);
            }
        };
    }
}
