/*
 * Inflates one fixed layout into itself from each of its three constructors, so the row looks the
 * same whether it is built in code or from XML.
 */
package com.zentalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vifa.home.R;

/**
 * The footer row ("clear history") of the search history lists (TIDAL, Pandora, Qobuz search pages).
 */
public class LPMSSearchHistoryFootView extends RelativeLayout {
    public LPMSSearchHistoryFootView(Context context) {
        super(context);
        init(context);
    }

    public LPMSSearchHistoryFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPMSSearchHistoryFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Passing this as the parent attaches the inflated views as direct children of this
     * RelativeLayout.
     */
    private void init(Context context) {
        inflate(context, R.layout.lpms_search_history_foot, this);
    }
}
