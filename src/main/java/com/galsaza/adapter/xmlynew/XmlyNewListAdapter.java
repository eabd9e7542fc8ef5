package com.galsaza.adapter.xmlynew;

import android.content.Context;

import com.galsaza.adapter.ximalaya.XmlyItemAdapter;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** The landing page's rows: categories, provinces of live stations or announcer categories, by tab (1, 2, 3); the list view takes the taps. */
public class XmlyNewListAdapter extends XmlyItemAdapter {
    public XmlyNewListAdapter(Context context) {
        super(context);
    }

    private int tabType = 1;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
