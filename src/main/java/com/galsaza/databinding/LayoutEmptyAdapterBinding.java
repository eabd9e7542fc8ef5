/*
 * Binds a layout with a ConstraintLayout root and one required TextView, searchNoResult. inflate
 * creates the hierarchy and passes it to bind, which looks the TextView up by id and returns the
 * binding or throws if it is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutEmptyAdapterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView searchNoResult;

    private LayoutEmptyAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView searchNoResult) {
        this.rootView = rootView;
        this.searchNoResult = searchNoResult;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only to build the root's layout params; attaching happens in the
        // addView call below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_empty_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyAdapterBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.search_no_result;
            TextView searchNoResult = rootView.findViewById(id);
            if (searchNoResult == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view is not a ConstraintLayout, even
            // when the TextView was found.
            return new LayoutEmptyAdapterBinding((ConstraintLayout) rootView, searchNoResult);
        }
        // Runs only after the break, with id still holding R.id.search_no_result.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
