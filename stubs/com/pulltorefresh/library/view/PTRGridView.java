// Stands in for the "Android-PullToRefresh" library as the app ships it (package
// com.pulltorefresh.library), which no registry serves: a pull-to-refresh GridView.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PTRGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PTRGridView(Context context) {
        super(context);
    }

    public PTRGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // the grid takes the layout's grid attributes (numColumns, spacing, ...)
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
