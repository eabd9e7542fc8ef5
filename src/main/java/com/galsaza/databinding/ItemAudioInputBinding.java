/*
 * Binds the item_audio_input layout: a RelativeLayout root with a check ImageView, a title
 * TextView, a plain View and a nested RelativeLayout. The inflate overloads funnel into bind. bind
 * checks the four children in order: iv_check, tv_title, v_spilt, then vitem. It builds the object
 * only if all four are present; otherwise it throws NullPointerException with the first missing
 * ID's resource name.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAudioInputBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView ivCheck;
    public final TextView tvTitle;
    /**
     * Typed as plain View, so bind accepts any widget with this ID without a cast.
     */
    public final View vSpilt;
    public final RelativeLayout vitem;

    private ItemAudioInputBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView, View view, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.ivCheck = imageView;
        this.tvTitle = textView;
        this.vSpilt = view;
        this.vitem = relativeLayout2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAudioInputBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAudioInputBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the returned view is the layout root; adding it to viewGroup is
        // left to the z check below.
        View inflate = layoutInflater.inflate(R.layout.item_audio_input, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAudioInputBinding bind(View view) {
        // i follows the lookup order, so after a failure it still holds the ID that returned null.
        int i = R.id.iv_check;
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);
        if (imageView != null) {
            i = R.id.tv_title;
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            if (textView != null) {
                i = R.id.v_spilt;
                View findViewById = view.findViewById(R.id.v_spilt);
                if (findViewById != null) {
                    i = R.id.vitem;
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.vitem);
                    if (relativeLayout != null) {
                        // vitem is looked up as a child, so it is a separate object from rootView
                        // even though both are RelativeLayouts.
                        return new ItemAudioInputBinding((RelativeLayout) view, imageView, textView, findViewById, relativeLayout);
                    }
                }
            }
        }
        // This line is reached only if one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
