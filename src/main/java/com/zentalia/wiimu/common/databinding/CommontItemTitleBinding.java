/*
 * Binds a title item layout with a title text and a bottom divider on a RelativeLayout root.
 * inflate creates the view unattached, adds it to the parent if asked and passes it to bind. bind
 * returns the binding or throws naming the first missing child.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommontItemTitleBinding implements ViewBinding {
    public final View bottomLine;
    /**
     * Same object as rootView.
     */
    public final RelativeLayout rootContainer;
    private final RelativeLayout rootView;
    public final TextView title;

    private CommontItemTitleBinding(RelativeLayout rootView, View bottomLine, RelativeLayout rootContainer, TextView title) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.rootContainer = rootContainer;
        this.title = title;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommontItemTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommontItemTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(LayoutIds.commontItemTitle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommontItemTitleBinding bind(View view) {
        int id = ViewIds.bottomLine;
        // Looked up as a plain View, so any widget type with this id is accepted.
        View bottomLine = view.findViewById(id);
        if (bottomLine != null) {
            // The root fills both rootView and rootContainer, and a root of another type fails
            // this cast.
            RelativeLayout rootContainer = (RelativeLayout) view;
            id = ViewIds.title;
            TextView title = (TextView) view.findViewById(id);
            if (title != null) {
                return new CommontItemTitleBinding(rootContainer, bottomLine, rootContainer, title);
            }
        }
        // If bottomLine is missing, id still equals ViewIds.bottomLine and that resource name is
        // reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
