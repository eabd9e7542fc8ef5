/*
 * Binds item_dlg_choose, a ConstraintLayout root holding a RelativeLayout container and a title
 * TextView. The inflate overloads inflate the layout and pass it to bind. bind checks both
 * children and returns a binding with every field set, or throws, naming the first missing ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDlgChooseBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout, and getRoot returns that type. bind's cast therefore requires the
     * root to be a ConstraintLayout or a subclass of it.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so construction always passes through bind's lookups.
     */
    private ItemDlgChooseBinding(@NonNull ConstraintLayout constraintLayout, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.containerLayout = relativeLayout;
        this.tvTitle = textView;
    }

    @NonNull
    public static ItemDlgChooseBinding bind(@NonNull View view) {
        int missingId;
        // container_layout is checked before tv_title. If both are missing, the message names
        // container_layout.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
        if (relativeLayout != null) {
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            if (textView != null) {
                // The root is cast only after both children are found. A different root type
                // throws ClassCastException here.
                return new ItemDlgChooseBinding((ConstraintLayout) view, relativeLayout, textView);
            }
            missingId = R.id.tv_title;
        } else {
            missingId = R.id.container_layout;
        }
        // The message carries the resource name of the absent ID rather than its integer value.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDlgChooseBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attachment.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDlgChooseBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup only shapes the root's layout parameters. The view is attached below, and only
        // when z is true.
        View inflate = layoutInflater.inflate(R.layout.item_dlg_choose, viewGroup, false);
        // z as true with a null viewGroup throws a NullPointerException at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
