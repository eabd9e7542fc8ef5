// Stands in for the "SwipeMenuListView" library (package com.swipemenulistview, baoyongzhang),
// which no registry serves: fills the swipe menu of each row.
package com.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
