/*
 * Binds a layout with a LinearLayout root and three required children: a RaceLamp and two
 * TextViews. Either inflate overload builds the hierarchy and delegates to bind, which resolves
 * each child by id in a fixed order and returns the binding only when all three exist.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.RaceLamp;

public final class LayoutEmptyViewOfShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RaceLamp loadingView;

    @NonNull
    public final TextView subTips;

    @NonNull
    public final TextView tips;

    private LayoutEmptyViewOfShareBinding(@NonNull LinearLayout rootView, @NonNull RaceLamp loadingView,
            @NonNull TextView subTips, @NonNull TextView tips) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.subTips = subTips;
        this.tips = tips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyViewOfShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyViewOfShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps addView below as the one place the root joins
        // the parent, so it is never added twice.
        View root = inflater.inflate(R.layout.layout_empty_view_of_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyViewOfShareBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The lookups go loadingView, subTips, tips. If both subTips and tips are missing, id
        // stays R.id.subTips at the break, so only that name appears in the exception.
        missingId: {
            id = R.id.loadingView;
            // findViewById casts its result to RaceLamp, so a view with this id of another type
            // throws ClassCastException rather than taking the missing-view path.
            RaceLamp loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.subTips;
            TextView subTips = rootView.findViewById(id);
            if (subTips == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = rootView.findViewById(id);
            if (tips == null) {
                break missingId;
            }

            return new LayoutEmptyViewOfShareBinding((LinearLayout) rootView, loadingView, subTips, tips);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
