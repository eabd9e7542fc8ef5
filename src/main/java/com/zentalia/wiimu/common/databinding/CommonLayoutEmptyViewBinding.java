/*
 * Binds an empty-state layout with two lines of tip text and a frame on a RelativeLayout root.
 * inflate creates the view unattached, optionally adds it to the parent, and hands it to bind.
 * bind requires all three children and throws naming the first one missing.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommonLayoutEmptyViewBinding implements ViewBinding {
    public final FrameLayout ofViewFrame;
    private final RelativeLayout rootView;
    public final TextView subTips;
    public final TextView tips;

    private CommonLayoutEmptyViewBinding(RelativeLayout rootView, FrameLayout ofViewFrame, TextView subTips, TextView tips) {
        this.rootView = rootView;
        this.ofViewFrame = ofViewFrame;
        this.subTips = subTips;
        this.tips = tips;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutEmptyViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutEmptyViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent is needed when attachToParent is true, because addView is called on it
        // directly.
        View root = inflater.inflate(LayoutIds.commonLayoutEmptyView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutEmptyViewBinding bind(View view) {
        // The checks run in the order ofViewFrame, subTips, tips, and id tracks the current one
        // for the error.
        int id = ViewIds.ofViewFrame;
        FrameLayout ofViewFrame = (FrameLayout) view.findViewById(id);
        if (ofViewFrame != null) {
            id = ViewIds.subTips;
            TextView subTips = (TextView) view.findViewById(id);
            if (subTips != null) {
                id = ViewIds.tips;
                TextView tips = (TextView) view.findViewById(id);
                if (tips != null) {
                    // The root cast comes last, after all three children are found.
                    return new CommonLayoutEmptyViewBinding((RelativeLayout) view, ofViewFrame, subTips, tips);
                }
            }
        }
        // With ofViewFrame present but subTips absent, id still equals ViewIds.subTips and that
        // resource name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
