/*
 * A full-width horizontal row that centres one 14sp text line, drawn in the checked colour, inside
 * 16dp of padding on every side. The row itself is made clickable, so a listener the page sets on
 * it catches taps anywhere in the row, not only on the text.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;

/** The "Clear search history" row below the NAS search history; the page handles its click. */
public class NASSearchHistoryFootView extends LinearLayout {

    public NASSearchHistoryFootView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16dp is converted to pixels for the screen density and truncated by the cast; at density
        // 3.0 that gives 48px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        TextView text = new TextView(context);
        text.setText(R.string.lpms_clear_search_history);
        text.setTextColor(getResources().getColor(R.color.color_lpms_checked));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(text);
    }
}
