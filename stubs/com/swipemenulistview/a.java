// Stands in for the "SwipeMenuListView" library (package com.swipemenulistview, baoyongzhang),
// which no registry serves: BaseSwipListAdapter under its minified name a; a(position) =
// getSwipEnableByPosition(position), whether that row may be swiped open.
package com.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class a extends BaseAdapter {

    public boolean a(int position) {
        return true;
    }
}
