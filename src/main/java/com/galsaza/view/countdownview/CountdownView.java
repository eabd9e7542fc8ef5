/*
 * Adds no behaviour to TextView. All three constructors pass straight through so the view can be
 * inflated from layout XML, and callers set the text themselves.
 */
package com.galsaza.view.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the shutdown timer's time left (layout_shutdown_option).
 */
public class CountdownView extends TextView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
