/*
 * Wraps the layout_custom_view_of_search_bar layout, whose root is itself a SearchBar, so rootView
 * and searchBar refer to the same object. inflate inflates the layout, optionally adds it to a
 * parent, then calls bind, which performs no child lookups.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.widget.SearchBar;
import com.vifa.home.R;

import java.util.Objects;

public final class LayoutCustomViewOfSearchBarBinding implements ViewBinding {

    @NonNull
    private final SearchBar rootView;

    @NonNull
    public final SearchBar searchBar;

    private LayoutCustomViewOfSearchBarBinding(@NonNull SearchBar searchBar2, @NonNull SearchBar searchBar3) {
        this.rootView = searchBar2;
        this.searchBar = searchBar3;
    }

    @NonNull
    public static LayoutCustomViewOfSearchBarBinding bind(@NonNull View view) {
        // With no child IDs to check, the only guard is a null check on the root, which throws
        // with the message rootView.
        Objects.requireNonNull(view, "rootView");
        SearchBar searchBar2 = (SearchBar) view;
        return new LayoutCustomViewOfSearchBarBinding(searchBar2, searchBar2);
    }

    @NonNull
    public static LayoutCustomViewOfSearchBarBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutCustomViewOfSearchBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_custom_view_of_search_bar, viewGroup, false);
        // z being true requires a non-null viewGroup, because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public SearchBar getRoot() {
        return this.rootView;
    }
}
