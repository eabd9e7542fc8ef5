package com.zentalia.lpmstuneinui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zentalia.lpmstuneinui.LayoutIds;

/** The search page's hint shown before a search; its text is search_tips_text. */
public class TuneInSearchTipsView extends LinearLayout {
    public TuneInSearchTipsView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(LayoutIds.searchTipsView, this, true);
    }
}
