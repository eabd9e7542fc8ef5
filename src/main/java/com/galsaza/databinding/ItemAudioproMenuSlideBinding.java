/*
 * Binds the item_audiopro_menu_slide layout: a RelativeLayout root holding a single ImageView with
 * ID vicon. The inflate overloads inflate the layout unattached, optionally add it to a parent,
 * and pass it to bind. bind needs only vicon, and it exposes the root both as rootView and as
 * vlayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAudioproMenuSlideBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView vicon;
    /**
     * vlayout is not looked up; bind passes the root itself, so it is the same object as rootView.
     */
    public final RelativeLayout vlayout;

    private ItemAudioproMenuSlideBinding(RelativeLayout relativeLayout, ImageView imageView, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.vicon = imageView;
        this.vlayout = relativeLayout2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAudioproMenuSlideBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAudioproMenuSlideBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that the layout root is returned; attaching is done only when z
        // is true, via addView.
        View inflate = layoutInflater.inflate(R.layout.item_audiopro_menu_slide, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * With a single required child, there is no ID-tracking variable; the throw below names vicon
     * directly.
     */
    public static ItemAudioproMenuSlideBinding bind(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.vicon);
        if (imageView != null) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            // relativeLayout is passed twice, filling both rootView and vlayout with the root.
            return new ItemAudioproMenuSlideBinding(relativeLayout, imageView, relativeLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.vicon)));
    }
}
