// Stands in for the "SwipeMenuListView" library (package com.swipemenulistview, baoyongzhang),
// which no registry serves: BaseSwipListAdapter; getSwipEnableByPosition(position) is whether that
// row may be swiped open.
package com.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
