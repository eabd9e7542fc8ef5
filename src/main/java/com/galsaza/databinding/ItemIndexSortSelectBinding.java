/*
 * Binds the item_index_sort_select layout: a RelativeLayout root, a selectIcon image and a title
 * text view. bind casts the root into rootContainer before any search, then looks up selectIcon
 * and title. It throws NullPointerException with the resource name of the first one not found. The
 * inflate overloads build the tree and end in bind.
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

public final class ItemIndexSortSelectBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final ImageView selectIcon;

    @NonNull
    public final TextView title;

    private ItemIndexSortSelectBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rootContainer, @NonNull ImageView selectIcon,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.selectIcon = selectIcon;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIndexSortSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Doing the cast first means a root of the wrong type fails with ClassCastException
            // before either child is checked.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            // If selectIcon is absent, the block exits here and title is never looked up, so only
            // selectIcon appears in the message.
            id = R.id.selectIcon;
            ImageView selectIcon = rootView.findViewById(id);
            if (selectIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new ItemIndexSortSelectBinding((RelativeLayout) rootView, rootContainer,
                    selectIcon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIndexSortSelectBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent gives the root no container layout params, and attachToParent false keeps
        // it detached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIndexSortSelectBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_index_sort_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
