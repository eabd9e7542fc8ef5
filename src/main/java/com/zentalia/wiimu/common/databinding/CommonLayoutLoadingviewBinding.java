/*
 * Binds a loading layout whose only required child is a GifImageView inside a RelativeLayout root.
 * inflate creates the view unattached, adds it to the parent on request, and passes it to bind.
 * bind returns the binding or throws naming the missing loading view.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.wiimu.common.widget.GifImageView;

public final class CommonLayoutLoadingviewBinding implements ViewBinding {
    public final GifImageView loadingView;
    /**
     * Same object as rootView, which is also reachable through getRoot.
     */
    public final RelativeLayout rootContainer;
    private final RelativeLayout rootView;

    private CommonLayoutLoadingviewBinding(RelativeLayout rootView, GifImageView loadingView, RelativeLayout rootContainer) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.rootContainer = rootContainer;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutLoadingviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutLoadingviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent fails at addView below.
        View root = inflater.inflate(LayoutIds.commonLayoutLoadingview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutLoadingviewBinding bind(View view) {
        int id = ViewIds.loadingView;
        GifImageView loadingView = (GifImageView) view.findViewById(id);
        if (loadingView != null) {
            // Passed twice to the constructor, filling both rootView and rootContainer.
            RelativeLayout rootContainer = (RelativeLayout) view;
            return new CommonLayoutLoadingviewBinding(rootContainer, loadingView, rootContainer);
        }
        // Only one lookup exists, so this message can only name ViewIds.loadingView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
