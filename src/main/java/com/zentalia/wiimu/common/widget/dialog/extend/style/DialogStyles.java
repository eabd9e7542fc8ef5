package com.zentalia.wiimu.common.widget.dialog.extend.style;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.DisplayUtils;

/**
 * How a dialog row looks: its text (TextStyle) and the divider drawn with it (DividerStyle).
 * Values left at 0 keep what the layout gives the view.
 */
public final class DialogStyles {

    private DialogStyles() {
    }

    public static class TextStyle {
        public String content;
        public int gravity;
        /** A colour value; 0 keeps the layout's. */
        public int textColor;
        /** In sp; 0 keeps the layout's. */
        public int textSize;
    }

    public static class DividerStyle {
        public boolean visible;
        /** In px; 0 keeps the layout's. */
        public float height;
        /** A colour value; 0 keeps the layout's. */
        public int color;
        /** Inset from each side, in px. */
        int inset;

        /** Sets the inset from each side, in dp. */
        public void setSize(int sizeDp) {
            this.inset = DisplayUtils.dpToPx(sizeDp);
        }
    }

    public static void applyText(TextView view, TextStyle style) {
        if (view == null || style == null) {
            return;
        }
        view.setText(style.content);
        if (style.gravity != 0) {
            view.setGravity(style.gravity);
        }
        if (style.textColor != 0) {
            view.setTextColor(style.textColor);
        }
        if (style.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        }
    }

    public static void applyDivider(View view, DividerStyle style) {
        if (view == null || style == null) {
            return;
        }
        view.setVisibility(style.visible ? View.VISIBLE : View.GONE);
        if (style.color != 0) {
            view.setBackgroundColor(style.color);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (style.height > 0) {
                params.height = (int) style.height;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = style.inset;
                ((ViewGroup.MarginLayoutParams) params).rightMargin = style.inset;
            }
            view.setLayoutParams(params);
        }
    }
}
