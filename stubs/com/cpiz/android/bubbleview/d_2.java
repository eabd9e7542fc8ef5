// Stands in for the "BubbleView" library (package com.cpiz.android.bubbleview), which no registry
// serves: BubblePopupWindow under its minified name d_2.
package com.cpiz.android.bubbleview;

import android.view.View;

public class d_2 extends BubblePopupWindow {

    public d_2(View contentView, BubbleTextView bubbleView) {
        super(contentView, bubbleView);
    }
}
