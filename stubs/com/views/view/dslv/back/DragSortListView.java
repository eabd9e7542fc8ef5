// Stands in for DragSortListView (the com.mobeta.android.dslv library, bundled here under
// com.views.view.dslv.back), which no registry serves: a ListView whose rows can be dragged to
// reorder them. The app only inflates it from act_curr_playlist_drag and holds it in a view binding,
// so it is the plain ListView that the library extends.
package com.views.view.dslv.back;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
