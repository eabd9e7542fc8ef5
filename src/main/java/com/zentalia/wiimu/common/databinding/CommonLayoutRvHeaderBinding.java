/*
 * Binds a header layout whose root is itself the title TextView, so it needs no child lookups and
 * uses no view ids.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;

import java.util.Objects;

public final class CommonLayoutRvHeaderBinding implements ViewBinding {
    private final TextView rootView;
    /**
     * Same object as rootView.
     */
    public final TextView title;

    private CommonLayoutRvHeaderBinding(TextView rootView, TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static CommonLayoutRvHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutRvHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent for addView.
        View root = inflater.inflate(LayoutIds.commonLayoutRvHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutRvHeaderBinding bind(View view) {
        // A null view fails here with a NullPointerException carrying the message "rootView".
        Objects.requireNonNull(view, "rootView");
        // A root of any other type fails this cast with a ClassCastException.
        TextView title = (TextView) view;
        return new CommonLayoutRvHeaderBinding(title, title);
    }
}
