/*
 * Footer view for the Deezer search history list. Each of the three constructors calls init after
 * super, so the same layout is inflated whether the view is built in code or from XML.
 */
package com.zentalia.lpmsdeezerui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garlemex.res.DeezerLayouts;

public class DeezerSearchHistoryFootView extends RelativeLayout {
    public DeezerSearchHistoryFootView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Passing this as the root attaches the inflated layout's views as children of this
     * RelativeLayout.
     */
    public void init(Context context) {
        inflate(context, DeezerLayouts.searchHistoryFootLayout, this);
    }

    public DeezerSearchHistoryFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeezerSearchHistoryFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
