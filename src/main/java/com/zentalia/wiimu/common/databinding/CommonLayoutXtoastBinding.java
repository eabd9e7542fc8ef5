/*
 * Binds a toast layout made of an icon and a text inside a LinearLayout root. inflate creates the
 * view unattached, adds it to the parent on request and passes it to bind. bind returns the
 * binding or throws naming the first missing child.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommonLayoutXtoastBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView toastIcon;
    /**
     * Same object as rootView, because bind passes the root into both slots.
     */
    public final LinearLayout toastRoot;
    public final TextView toastText;

    private CommonLayoutXtoastBinding(LinearLayout rootView, ImageView toastIcon, LinearLayout toastRoot, TextView toastText) {
        this.rootView = rootView;
        this.toastIcon = toastIcon;
        this.toastRoot = toastRoot;
        this.toastText = toastText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutXtoastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutXtoastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(LayoutIds.commonLayoutXtoast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutXtoastBinding bind(View view) {
        int id = ViewIds.toastIcon;
        ImageView toastIcon = (ImageView) view.findViewById(id);
        if (toastIcon != null) {
            // The cast runs before the text lookup. So once the icon is found, a root that is not
            // a LinearLayout fails with a ClassCastException even if the text is missing too.
            LinearLayout toastRoot = (LinearLayout) view;
            id = ViewIds.toastText;
            TextView toastText = (TextView) view.findViewById(id);
            if (toastText != null) {
                return new CommonLayoutXtoastBinding(toastRoot, toastIcon, toastRoot, toastText);
            }
        }
        // When the icon is found but the text is not, id holds ViewIds.toastText and that resource
        // name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
