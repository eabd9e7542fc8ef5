/*
 * A bold, white, 18sp title built wholly in code, so it can be used as a list row without a layout
 * file.
 */
package com.zentalia.lpmscalmradioui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;

/** The "Categories" title above the grid of a category's browse page. */
public class CalmRadioCategoriesTitleView extends TextView {
    public CalmRadioCategoriesTitleView(Context context) {
        super(context);
        // 16dp in pixels: at density 2.0 it is 32px, and the bottom gets half, 16px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // RecyclerView.LayoutParams, since the view is placed directly as a row of a list.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(padding, padding, padding, padding / 2);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTextColor(Color.WHITE);
        setText(R.string.calmradio_categories);
    }
}
