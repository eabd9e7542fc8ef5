/*
 * Converts between a duration in seconds and two NumberPickers. The constructor splits the
 * starting value into whole hours and leftover minutes. The confirm button joins the two pickers
 * back into seconds for the listener set through setOnDurationSelectListener. That listener may be
 * set after construction, because it is read only when confirm is clicked.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.vifa.home.R;

/**
 * A bottom sheet to pick how long an alarm plays: hours (0-23) and minutes (0-59). OK hands the
 * pick, in seconds, to the listener and closes; 0 h 0 min means no limit.
 */
public class DurationDialog extends PopupWindow {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnDurationSelectListener listener;

    public DurationDialog(Context context, int durationSeconds) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_duration, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        hourPicker = (NumberPicker) contentView.findViewById(R.id.vpicker_hour);
        minutePicker = (NumberPicker) contentView.findViewById(R.id.vpicker_minute);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // A negative start counts as 0. Seconds under a whole minute are dropped, so a start of
        // 5430 shows 1 h 30 min and confirming returns 5400.
        int seconds = Math.max(0, durationSeconds);
        // Hours above 23 clamp to 23, while the minutes still come from the remainder: 90000 s
        // shows 23 h 0 min.
        hourPicker.setValue(Math.min(23, seconds / 3600));
        minutePicker.setValue((seconds % 3600) / 60);

        contentView.findViewById(R.id.vcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.vconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The largest possible pick is 23 × 3600 + 59 × 60 = 86340 s.
                int picked = hourPicker.getValue() * 3600 + minutePicker.getValue() * 60;
                if (listener != null) {
                    listener.onDurationSelected(picked);
                }
                dismiss();
            }
        });
    }

    public void setOnDurationSelectListener(OnDurationSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDurationSelectListener {
        void onDurationSelected(int duration);
    }
}
