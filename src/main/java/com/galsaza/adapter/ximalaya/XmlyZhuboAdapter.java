/*
 * Lists a category's announcers with the rows of XmlyItemAdapter; setOnItemClickListener adapts
 * the caller's listener into the base class's RowListener, which getView attaches to each row it
 * binds.
 */
package com.galsaza.adapter.ximalaya;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** The announcers of a category, by tab (1 hot, 2 latest, 3 most followed). */
public class XmlyZhuboAdapter extends XmlyItemAdapter {
    public XmlyZhuboAdapter(Context context) {
        super(context);
    }

    private int tab = 1;

    public void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * Same drawable that getView binds to every row before its cover loads, so a caller can reset
     * an image to match.
     */
    public int getPlaceholderResId() {
        return getDefaultImageResId();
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
}
