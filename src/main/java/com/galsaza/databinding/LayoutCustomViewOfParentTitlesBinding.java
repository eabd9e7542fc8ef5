/*
 * Binds the layout_custom_view_of_parent_titles layout, a LinearLayout root with an icon ImageView
 * and a title TextView, into fields. inflate inflates the layout, optionally adds it to the given
 * parent, then calls bind. bind looks up both children by ID and throws a NullPointerException
 * naming the first one missing.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutCustomViewOfParentTitlesBinding implements ViewBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    private LayoutCustomViewOfParentTitlesBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.icon = imageView;
        this.title = textView;
    }

    @NonNull
    public static LayoutCustomViewOfParentTitlesBinding bind(@NonNull View view) {
        // i is moved to each ID just before its lookup, so the throw reports icon if icon is
        // absent, and title if icon was found but title was not.
        int i = R.id.icon;
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (imageView != null) {
            i = R.id.title;
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView != null) {
                // The root is cast only after both children are found, so a missing child is
                // reported before a wrong root type.
                return new LayoutCustomViewOfParentTitlesBinding((LinearLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutCustomViewOfParentTitlesBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutCustomViewOfParentTitlesBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_custom_view_of_parent_titles, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
