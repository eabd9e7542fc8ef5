package com.galsaza.adapter.ximalaya;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** The tags of a category; the list view takes the taps. */
public class TagListAdapter extends XmlyItemAdapter {
    public TagListAdapter(Context context) {
        super(context);
    }

    public void setList(List<XmlyNewBaseItem> list) {
        setItems(list);
    }

    public List<XmlyNewBaseItem> getList() {
        return getItems();
    }
}
