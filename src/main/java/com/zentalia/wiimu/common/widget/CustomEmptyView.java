/*
 * Empty-state view built on XCustomView, with a generated binding that holds a frame for an image
 * or custom view and two text lines. Setters return the view itself so calls chain, e.g.
 * create(ctx).ofImage(id).setTips(text). Each text setter shows its TextView only when the text is
 * non-empty and sets it GONE otherwise, and each ofView call replaces whatever the frame held
 * before.
 */
package com.zentalia.wiimu.common.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.databinding.CommonLayoutEmptyViewBinding;

public class CustomEmptyView extends XCustomView<CommonLayoutEmptyViewBinding> {

    public static CustomEmptyView create(Context context) {
        return new CustomEmptyView(context);
    }

    /**
     * When CommonUtils.isNotEmptyString rejects the content the line is set GONE, so it takes no
     * layout space; the old text is left in place but hidden.
     */
    private void setText(TextView textView, String content) {
        if (CommonUtils.isNotEmptyString(content)) {
            textView.setText(content);
            textView.setVisibility(VISIBLE);
        } else textView.setVisibility(GONE);
    }

    /**
     * Judges emptiness by the spanned text's plain string, while the spans themselves are kept
     * when the text is shown.
     */
    private void setText(TextView textView, Spanned spanned) {
        if (CommonUtils.isNotEmptyString(spanned.toString())) {
            textView.setText(spanned);
            textView.setVisibility(VISIBLE);
        } else textView.setVisibility(GONE);
    }

    public CustomEmptyView ofImage(@DrawableRes int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        return ofView(imageView);
    }

    public CustomEmptyView ofView(@LayoutRes int layoutId) {
        // Inflated with no parent, so the layout's root layout parameters are not applied when it
        // is added to the frame.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        return ofView(view);
    }

    public CustomEmptyView ofView(View view) {
        getViewBinding().ofViewFrame.removeAllViews();
        getViewBinding().ofViewFrame.addView(view);
        return this;
    }

    public CustomEmptyView setTips(String text) {
        setText(getViewBinding().tips, text);
        return this;
    }

    public CustomEmptyView setSubTips(String text) {
        setText(getViewBinding().subTips, text);
        return this;
    }

    public CustomEmptyView setSubTips(Spanned spanned) {
        setText(getViewBinding().subTips, spanned);
        return this;
    }

    public CustomEmptyView(Context context) {
        super(context);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
