// Stands in for the "SwipeMenuListView" library (package com.swipemenulistview, baoyongzhang),
// which no registry serves: the buttons of one row's swipe menu. a(item) = addMenuItem(item).
package com.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();
    final int viewType;

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
