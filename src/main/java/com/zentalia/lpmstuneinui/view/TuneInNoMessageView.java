/*
 * A full-width view, only as tall as its content, that inflates noMessageView into itself when it
 * is built and has no state or methods of its own.
 */
package com.zentalia.lpmstuneinui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zentalia.lpmstuneinui.LayoutIds;

/** The search page's "nothing found" header; its text is no_message_text. */
public class TuneInNoMessageView extends LinearLayout {
    public TuneInNoMessageView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(LayoutIds.noMessageView, this, true);
    }
}
