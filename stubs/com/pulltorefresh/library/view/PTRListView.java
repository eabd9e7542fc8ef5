// Stands in for the "Android-PullToRefresh" library as the app ships it (package
// com.pulltorefresh.library), which no registry serves: a pull-to-refresh ListView.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PTRListView extends PullToRefreshAdapterViewBase<ListView> {

    public PTRListView(Context context) {
        super(context);
    }

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // the list takes the layout's list attributes (divider, selector, ...), as in the library
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // the library's first row: the frame of its pull-down loading view (list positions count it)
        listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return listView;
    }
}
