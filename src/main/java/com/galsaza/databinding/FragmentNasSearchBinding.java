/*
 * Binds the fragment_nas_search layout: a LinearLayout root holding a FrameLayout and a SearchBar.
 * bind finds fragmentContainer, then searchBar, and stops at the first one missing, throwing a
 * NullPointerException that names its id. inflate inflates the layout unattached, optionally
 * attaches it, and passes the root to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.widget.SearchBar;
import com.vifa.home.R;

public final class FragmentNasSearchBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout fragmentContainer;

    /**
     * Typed as SearchBar, so the view under this id must be that class, or the assignment in bind
     * throws ClassCastException.
     */
    public final SearchBar searchBar;

    private FragmentNasSearchBinding(LinearLayout rootView,
            FrameLayout fragmentContainer, SearchBar searchBar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.searchBar = searchBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentNasSearchBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Looked up first. If both ids are missing, only fragmentContainer appears in the
            // message.
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.searchBar;
            // id was reassigned just above, so a null result here reports searchBar by name.
            SearchBar searchBar = rootView.findViewById(id);
            if (searchBar == null) {
                break missingId;
            }

            // Both children are non-null at this point. The cast requires a LinearLayout root.
            return new FragmentNasSearchBinding((LinearLayout) rootView, fragmentContainer,
                    searchBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentNasSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNasSearchBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root rather than parent.
        View root = inflater.inflate(R.layout.fragment_nas_search, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
