/*
 * Builds the popup's content in code, with no layout file: a white vertical LinearLayout holding
 * two padded TextView rows, Manage above Preset. The row text is blank until setManageText and
 * setPresetText fill it. A click on an enabled row goes to the OnOptionClickListener, if one is
 * set, and does not close the popup. show places the popup at the x and y given to the
 * constructor, measured from the top right of the activity's window.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The recently-played page's overflow menu: "Manage" and "Preset", opened at a given point below
 * the header. Preset is greyed out and does nothing while no recent item can be played.
 */
public class RecentlyMorePopup extends PopupWindow {

    private final Activity activity;
    private final int x;
    private final int y;
    private final TextView manageView;
    private final TextView presetView;
    private OnOptionClickListener listener;

    public RecentlyMorePopup(Activity activity, int x, int y, boolean manageEnabled, boolean presetEnabled) {
        super(activity);
        this.activity = activity;
        this.x = x;
        this.y = y;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The order of the two addRow calls sets the order of the rows on screen.
        manageView = addRow(layout, manageEnabled);
        presetView = addRow(layout, presetEnabled);
        // A disabled TextView does not fire its click listener, so a row built with enabled false
        // stays dead even though this listener is attached.
        manageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onManage();
            }
        });
        presetView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreset();
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background drawable set, lets a touch outside
        // the popup or the back key close it; the drawable is transparent so that only the white
        // layout is seen.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addRow(LinearLayout layout, boolean enabled) {
        TextView row = new TextView(activity);
        // 12dp turned into pixels: at a display density of 2.0 that is 24px of vertical padding
        // and 48px to the left and right.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setTextColor(enabled ? Color.BLACK : Color.GRAY);
        row.setEnabled(enabled);
        layout.addView(row);
        return row;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void setManageText(String text) {
        manageView.setText(text);
    }

    public void setPresetText(String text) {
        presetView.setText(text);
    }

    public void show() {
        // A finishing activity is skipped, since its window may already be going away and showing
        // a popup over it can fail.
        if (activity.isFinishing()) {
            return;
        }
        // With Gravity.TOP | END, x is counted inward from the right edge of the decor view and y
        // down from its top.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, x, y);
    }

    public interface OnOptionClickListener {
        void onManage();

        void onPreset();
    }
}
