/*
 * Builds a horizontal row in code: a 48dp add icon followed by a text view, both centred
 * vertically, with 12dp padding around the row and between icon and text. The text view gets no
 * text here; it is reached through its id.
 */
package com.zentalia.lpmstidalui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;

/** The "create playlist" row above the user's playlists: an icon and a text (R.id.create_playlist_*). */
public class TidalCreatePlaylistView extends LinearLayout {
    public TidalCreatePlaylistView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are in dp, turned into pixels by the screen density; at density 2.0 the padding is
        // 24px and the icon 96px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.create_playlist_icon);
        icon.setImageResource(android.R.drawable.ic_input_add);
        int size = (int) (48 * density);
        addView(icon, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setId(R.id.create_playlist_text);
        text.setPadding(pad, 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
