/*
 * Builds, in code, a row of two square 48dp icon buttons pushed to its end: add-to-queue first,
 * then play, so play sits at the very end. Each button is a bare ImageView carrying its id; no
 * click handling is set here, so whoever holds the row finds the views by id and wires them.
 */
package com.zentalia.lpmstidalui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vifa.home.R;

/** Header of the saved-tracks page: play all (R.id.head_play) and add all to the queue (R.id.head_add). */
public class TidalMyMusicTracksHeadView extends LinearLayout {
    public TidalMyMusicTracksHeadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // 48dp turned into pixels by the screen density, e.g. 144px at density 3.0.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(button(context, R.id.head_add, R.drawable.select_lpms_detail_header_add_to_queue), new LayoutParams(size, size));
        addView(button(context, R.id.head_play, android.R.drawable.ic_media_play), new LayoutParams(size, size));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * CENTER_INSIDE keeps the whole icon visible and shrinks it only if it is larger than the
     * square, never enlarging it.
     */
    private static ImageView button(Context context, int id, int icon) {
        ImageView view = new ImageView(context);
        view.setId(id);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }
}
