/*
 * A full-width horizontal row holding one 14sp title in the main-title colour, centred vertically
 * and placed at the start of the row. It has 16dp of padding on the top and sides but only half
 * that below, so the title sits closer to the entries beneath it.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;

/** The title row above the NAS search history ("Search history"). */
public class NASSearchHistoryHeaderView extends LinearLayout {

    public NASSearchHistoryHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // pad / 2 is integer division, so an odd pixel count rounds down; 42px on the top and
        // sides gives 21px at the bottom.
        setPadding(pad, pad, pad, pad / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(R.string.lpms_search_history_title);
        title.setTextColor(getResources().getColor(R.color.color_lpms_main_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title);
    }
}
