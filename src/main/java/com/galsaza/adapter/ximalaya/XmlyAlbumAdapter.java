/*
 * Lists an announcer's albums through the row binding of XmlyItemAdapter: setData swaps in the
 * list, and a tap reports the row's position and the list that row was bound from.
 */
package com.galsaza.adapter.ximalaya;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** An announcer's albums. */
public class XmlyAlbumAdapter extends XmlyItemAdapter {
    public XmlyAlbumAdapter(Context context) {
        super(context);
    }

    public void setData(List<XmlyNewBaseItem> list) {
        setItems(list);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, List<XmlyNewBaseItem> items);
    }

    public void setOnItemClickListener(final OnItemClickListener2 listener) {
        // Null clears the listener, so rows bound afterwards get no click handler.
        rowListener = listener == null ? null : new RowListener() {
            @Override
            public void onRow(int position, List<XmlyNewBaseItem> items) {
                listener.onItemClick(position, items);
            }
        };
    }
}
