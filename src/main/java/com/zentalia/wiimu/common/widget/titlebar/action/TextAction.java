/*
 * A text action for a TitleBar: the base class calls createView once, on first getView, to build a
 * centred TextView padded on both sides and showing the constructor's text. The setters return
 * TextAction so calls chain, and textColor, textSize and createWithResId restyle or replace the
 * text afterwards.
 */
package com.zentalia.wiimu.common.widget.titlebar.action;

import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zentalia.wiimu.common.widget.titlebar.TitleBar;

/**
 * A text button on a TitleBar.
 */
public class TextAction extends TitleAction<TextView> {
    private final CharSequence text;

    public TextAction(TitleBar titleBar, CharSequence text, TitleBar.APosition position) {
        super(titleBar, position);
        this.text = text;
    }

    @Override
    protected TextView createView() {
        TextView textView = new TextView(titleBar.getContext());
        textView.setGravity(Gravity.CENTER);
        // This is the same 12dp side padding as ImageAction, truncated to whole pixels.
        int padding = (int) (12 * titleBar.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setText(text);
        return textView;
    }

    @Override
    public TextAction setListener(android.view.View.OnClickListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public TextAction setOnClickListener(android.view.View.OnClickListener listener) {
        return setListener(listener);
    }

    /** The text color, from a color resource. */
    public TextAction textColor(int colorRes) {
        // The colour resource id is resolved to a colour value through the bar's context.
        getView().setTextColor(ContextCompat.getColor(titleBar.getContext(), colorRes));
        return this;
    }

    /** The text size in sp. */
    public TextAction textSize(int sp) {
        // The one-argument setTextSize takes scaled pixels, so sp is used as given.
        getView().setTextSize(sp);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ActionT extends TitleAction<?>> ActionT createWithResId(int resId) {
        // This replaces the text on the view only; the text field still holds the constructor's
        // value.
        getView().setText(resId);
        return (ActionT) this;
    }
}
