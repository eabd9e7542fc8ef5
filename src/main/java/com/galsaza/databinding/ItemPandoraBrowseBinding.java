/*
 * Binds the three children of the item_pandora_browse layout, a cover image, a title text and the
 * vmore image, to typed final fields, so callers reach them without repeated lookups. Both inflate
 * overloads create the layout and pass it to bind. bind looks up each child by id and stops at the
 * first one that is absent. getRoot then returns the outer RelativeLayout.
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

public final class ItemPandoraBrowseBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView barCover;
    public final TextView barTitle;
    public final ImageView vmore;

    private ItemPandoraBrowseBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView, ImageView imageView2) {
        this.rootView = relativeLayout;
        this.barCover = imageView;
        this.barTitle = textView;
        this.vmore = imageView2;
    }

    public static ItemPandoraBrowseBinding bind(View view) {
        // i holds the id currently being looked up, so the exception below names the first missing
        // child. For example, if bar_cover is found but bar_title is absent, i is R.id.bar_title
        // when control reaches the throw.
        int i = R.id.bar_cover;
        ImageView imageView = (ImageView) view.findViewById(R.id.bar_cover);
        if (imageView != null) {
            i = R.id.bar_title;
            TextView textView = (TextView) view.findViewById(R.id.bar_title);
            if (textView != null) {
                i = R.id.vmore;
                ImageView imageView2 = (ImageView) view.findViewById(R.id.vmore);
                if (imageView2 != null) {
                    return new ItemPandoraBrowseBinding((RelativeLayout) view, imageView, textView, imageView2);
                }
            }
        }
        // getResourceName gives the id in package:type/entry form, which is easier to trace than
        // the raw int.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPandoraBrowseBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPandoraBrowseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup with attachToRoot false lets the parent supply layout
        // params. Only z decides whether addView runs, and z true with a null viewGroup fails at
        // addView.
        View inflate = layoutInflater.inflate(R.layout.item_pandora_browse, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
