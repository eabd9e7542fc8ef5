/*
 * Binds the item_audio_output layout: a ConstraintLayout root containing a RelativeLayout
 * container, two ImageViews and a title TextView. The inflate overloads create the view
 * unattached, optionally add it to a parent, and hand it to bind. bind looks up container_layout,
 * iv_checked, iv_icon and tv_title in that order. It throws NullPointerException naming the first
 * missing one, and otherwise builds the binding with the root cast to ConstraintLayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAudioOutputBinding implements ViewBinding {
    /**
     * containerLayout is a child found by ID, not the root; the root is the ConstraintLayout held
     * in rootView.
     */
    public final RelativeLayout containerLayout;
    public final ImageView ivChecked;
    public final ImageView ivIcon;
    private final ConstraintLayout rootView;
    public final TextView tvTitle;

    private ItemAudioOutputBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, TextView textView) {
        this.rootView = constraintLayout;
        this.containerLayout = relativeLayout;
        this.ivChecked = imageView;
        this.ivIcon = imageView2;
        this.tvTitle = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemAudioOutputBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAudioOutputBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false so the returned view is the layout root itself; addView
        // below handles attaching when z is true.
        View inflate = layoutInflater.inflate(R.layout.item_audio_output, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAudioOutputBinding bind(View view) {
        // i is set before each lookup, so a null at, say, iv_icon leaves i equal to R.id.iv_icon
        // for the exception message.
        int i = R.id.container_layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
        if (relativeLayout != null) {
            i = R.id.iv_checked;
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_checked);
            if (imageView != null) {
                i = R.id.iv_icon;
                ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_icon);
                if (imageView2 != null) {
                    i = R.id.tv_title;
                    TextView textView = (TextView) view.findViewById(R.id.tv_title);
                    if (textView != null) {
                        // The root is cast to ConstraintLayout here, so a layout whose root has
                        // another type throws ClassCastException even when all four children are
                        // found.
                        return new ItemAudioOutputBinding((ConstraintLayout) view, relativeLayout, imageView, imageView2, textView);
                    }
                }
            }
        }
        // This line is reached only when one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
