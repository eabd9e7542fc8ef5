/*
 * Shows search results with the rows of XmlyItemAdapter and adds a second callback for the "more"
 * button. Both listeners are wrapped into the base class's RowListener, and getView shows the
 * button only on XmlyNewAlbumListDetailItem rows, and only while a more listener is set.
 */
package com.galsaza.adapter.xmly;

import android.content.Context;

import com.galsaza.adapter.ximalaya.XmlyItemAdapter;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** Search results: albums, stations or tracks (type 0, 1, 2); track rows have a "more" button. */
public class XmlySearchResultAdapter extends XmlyItemAdapter {
    public XmlySearchResultAdapter(Context context) {
        super(context);
    }

    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<XmlyNewBaseItem> items);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        rowListener = listener == null ? null : new RowListener() {
            @Override
            public void onRow(int position, List<XmlyNewBaseItem> items) {
                listener.onItemClick(position, items);
            }
        };
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position, List<XmlyNewBaseItem> items);
    }

    public void setOnMoreClickListener(final OnMoreClickListener listener) {
        // Setting null hides the button on rows bound after the change, because getView checks
        // moreListener on each bind; the position and list reported are the ones captured at bind
        // time.
        moreListener = listener == null ? null : new RowListener() {
            @Override
            public void onRow(int position, List<XmlyNewBaseItem> items) {
                listener.onMoreClick(position, items);
            }
        };
    }
}
