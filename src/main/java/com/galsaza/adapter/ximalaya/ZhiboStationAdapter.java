/*
 * Lists a province's live stations with the rows of XmlyItemAdapter; setScrolled passes the scroll
 * state to the base class, and setOnStationClickListener adapts the caller's listener into the
 * base class's RowListener.
 */
package com.galsaza.adapter.ximalaya;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** The live stations of a province, by tab (1 national, 2 province, 3 network). */
public class ZhiboStationAdapter extends XmlyItemAdapter {
    public ZhiboStationAdapter(Context context) {
        super(context);
    }

    private int tabType = 1;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setScrolled(boolean scrolled) {
        setScrolling(scrolled);
    }

    public interface StationClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> items);
    }

    public void setOnStationClickListener(final StationClickListener listener) {
        // Null clears the handler for rows bound later; a non-null listener receives the list
        // captured when the row was bound.
        rowListener = listener == null ? null : new RowListener() {
            @Override
            public void onRow(int position, List<XmlyNewBaseItem> items) {
                listener.onItemClick(position, items);
            }
        };
    }
}
