/*
 * Presents a bottom sheet of choices built at run time. The dialog inflates dlg_action_sheet, pins
 * its window to the bottom at full width, and wires the cancel button once. Each addSheetItem
 * appends a divider row (except before the first item) and then a 52dp text row to vitems. An
 * item's number is derived from the child count, so rows must be added only through addSheetItem.
 * The chained setters return the same instance.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A sheet of choices at the bottom of the screen, under an optional title, with cancel below.
 * A choice tells its listener its position (from 1, in the order added) and closes the sheet;
 * cancel tells the cancel listener and closes it.
 */
public class ActionSheetDialog extends Dialog {

    private final Context context;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private final TextView cancelButton;
    /**
     * Read as each item is added, so setItemDividerColor changes only dividers added afterwards.
     */
    private int dividerColor = 0x22000000;
    private OnCancelListener cancelListener;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            // Must happen before setContentView, since Android refuses window features once
            // content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_action_sheet, null);
        setContentView(rootView);
        if (window != null) {
            // Placed after setContentView, so the window sits at the bottom with full width and
            // the height of its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        itemsView = (LinearLayout) rootView.findViewById(R.id.vitems);
        cancelButton = (TextView) rootView.findViewById(R.id.vcancel);
        // Cancel always closes the sheet, with or without a listener.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
    }

    /** Returns the sheet itself, for the calls that set it up. */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog cancelable(boolean cancelable) {
        // With false, the back key no longer closes the sheet.
        setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog cancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog titleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /** An empty title hides the title line. */
    public void setSheetTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    protected void setItemDividerColor(int color) {
        this.dividerColor = color;
    }

    public void addSheetItem(CharSequence text, int color, final OnSheetItemClickListener listener) {
        // Dividers go only between items, never above the first.
        if (itemsView.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(dividerColor);
            itemsView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Children run item, divider, item, and so on: the first item sees 0 children and gets 1;
        // the second sees 2 after its divider and gets 2; the third sees 4 and gets 3.
        final int which = itemsView.getChildCount() / 2 + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        // 52dp in pixels; at density 3.0 the row is 156px tall.
        int height = (int) (52 * context.getResources().getDisplayMetrics().density);
        itemsView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // A null listener is allowed; the row still closes the sheet.
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(which);
            }
            dismiss();
        });
    }

    /**
     * Takes this class's own OnCancelListener, not the platform one; it is called only from the
     * cancel button, not on back or an outside touch.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * which counts from 1, in the order the items were added.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
