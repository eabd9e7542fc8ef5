/*
 * Holds the count and title text views, the icon image and the root of the item_index_result
 * layout. bind looks up count, icon and title in that order, stops at the first missing one and
 * throws with its resource name; inflate creates the tree first and then delegates to bind.
 * rootContainer is not searched for: it is the root RelativeLayout cast in place, the same object
 * getRoot returns.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemIndexResultBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView count;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final TextView title;

    private ItemIndexResultBinding(@NonNull RelativeLayout rootView, @NonNull TextView count,
                                   @NonNull ImageView icon, @NonNull RelativeLayout rootContainer,
                                   @NonNull TextView title) {
        this.rootView = rootView;
        this.count = count;
        this.icon = icon;
        this.rootContainer = rootContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIndexResultBinding bind(@NonNull View rootView) {
        // The lookup order count, icon, title determines which id is reported. If count is
        // missing, the message names count even when the other two are missing too.
        int id;
        missingId: {
            id = R.id.count;
            TextView count = rootView.findViewById(id);
            if (count == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            // The root cast comes after count and icon are found, so a missing count or icon is
            // reported before a root of the wrong type would be.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new ItemIndexResultBinding((RelativeLayout) rootView, count, icon, rootContainer,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIndexResultBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIndexResultBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater apply its layout params, while attach false defers the
        // add to the explicit addView below.
        View root = layoutInflater.inflate(R.layout.item_index_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
