/*
 * Binds a collapsing cover page laid out in a CoordinatorLayout. It holds an app bar with a
 * collapsing toolbar, a cover area with a nine-cell avatar grid and info text, a search bar, a
 * title bar, a toolbar and a RecyclerView. inflate creates the view without attaching it through
 * the inflater, adds it to the parent only when requested, and passes it to bind. bind checks nine
 * children one after another, keeping the id of the one being checked, and throws naming the first
 * missing one. It builds the binding only when all nine exist.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.wiimu.common.widget.SearchBar;
import com.zentalia.wiimu.common.widget.nineview.NineGridView;
import com.zentalia.wiimu.common.widget.titlebar.TitleBar;

public final class CommonLayoutCoverPageBinding implements ViewBinding {
    public final AppBarLayout appbar;
    public final CollapsingToolbarLayout collapsingToolBarLayout;
    /**
     * Cast from the found view, so the layout must declare this id on a NineGridView, otherwise
     * bind throws a ClassCastException.
     */
    public final NineGridView coverAvatars;
    public final RelativeLayout coverContainer;
    public final TextView info;
    public final RecyclerView rv;
    public final SearchBar searchBar;
    public final TitleBar titleBar;
    public final Toolbar toolBar;
    /**
     * Unlike the public fields, this root is reached only through getRoot, which returns it as a
     * CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    private CommonLayoutCoverPageBinding(CoordinatorLayout rootView, AppBarLayout appbar, CollapsingToolbarLayout collapsingToolBarLayout, NineGridView coverAvatars, RelativeLayout coverContainer, TextView info, RecyclerView rv, SearchBar searchBar, TitleBar titleBar, Toolbar toolBar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.collapsingToolBarLayout = collapsingToolBarLayout;
        this.coverAvatars = coverAvatars;
        this.coverContainer = coverContainer;
        this.info = info;
        this.rv = rv;
        this.searchBar = searchBar;
        this.titleBar = titleBar;
        this.toolBar = toolBar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutCoverPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutCoverPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the lines below. The parent argument still shapes the layout
        // parameters, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.commonLayoutCoverPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutCoverPageBinding bind(View view) {
        // Each lookup first stores its id, so the shared variable always names the view that was
        // just searched for.
        int id = ViewIds.appbar;
        AppBarLayout appbar = (AppBarLayout) view.findViewById(id);
        if (appbar != null) {
            id = ViewIds.collapsingToolBarLayout;
            CollapsingToolbarLayout collapsingToolBarLayout = (CollapsingToolbarLayout) view.findViewById(id);
            if (collapsingToolBarLayout != null) {
                id = ViewIds.coverAvatars;
                NineGridView coverAvatars = (NineGridView) view.findViewById(id);
                if (coverAvatars != null) {
                    id = ViewIds.coverContainer;
                    RelativeLayout coverContainer = (RelativeLayout) view.findViewById(id);
                    if (coverContainer != null) {
                        id = ViewIds.info;
                        TextView info = (TextView) view.findViewById(id);
                        if (info != null) {
                            id = ViewIds.rv;
                            RecyclerView rv = (RecyclerView) view.findViewById(id);
                            if (rv != null) {
                                id = ViewIds.searchBar;
                                SearchBar searchBar = (SearchBar) view.findViewById(id);
                                if (searchBar != null) {
                                    id = ViewIds.titleBar;
                                    TitleBar titleBar = (TitleBar) view.findViewById(id);
                                    if (titleBar != null) {
                                        id = ViewIds.toolBar;
                                        Toolbar toolBar = (Toolbar) view.findViewById(id);
                                        if (toolBar != null) {
                                            // The root is cast only after every child is found, so
                                            // a wrong root type shows up as a ClassCastException
                                            // and never hides a missing child.
                                            return new CommonLayoutCoverPageBinding((CoordinatorLayout) view, appbar, collapsingToolBarLayout, coverAvatars, coverContainer, info, rv, searchBar, titleBar, toolBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if rv is absent, appbar through info have passed, id equals ViewIds.rv, and
        // the message ends with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
