/*
 * Wraps the layout_deezer_search_result layout, which exposes no child views, so the binding holds
 * only its LinearLayout root. inflate inflates the layout, optionally adds it to the given parent,
 * and calls bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import java.util.Objects;

public final class LayoutDeezerSearchResultBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private LayoutDeezerSearchResultBinding(@NonNull LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    @NonNull
    public static LayoutDeezerSearchResultBinding bind(@NonNull View view) {
        // No child IDs are checked. The only failures are a null root, reported with the message
        // rootView, or a root that is not a LinearLayout, which fails the cast.
        Objects.requireNonNull(view, "rootView");
        return new LayoutDeezerSearchResultBinding((LinearLayout) view);
    }

    @NonNull
    public static LayoutDeezerSearchResultBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeezerSearchResultBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup only supplies the parent for layout params here; attaching is done by addView
        // when z is true.
        View inflate = layoutInflater.inflate(R.layout.layout_deezer_search_result, viewGroup, false);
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
