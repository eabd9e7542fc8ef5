/*
 * Binds the item_playview_more_bottom layout, a RelativeLayout root that must contain a
 * RelativeLayout with id more_spilt, and exposes that child as moreSpilt.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPlayviewMoreBottomBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout moreSpilt;

    private ItemPlayviewMoreBottomBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.moreSpilt = relativeLayout2;
    }

    public static ItemPlayviewMoreBottomBinding bind(View view) {
        // Only one child is required, so its id is written straight into the error message instead
        // of being tracked in a variable. The root is cast only after that child is found.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.more_spilt);
        if (relativeLayout != null) {
            return new ItemPlayviewMoreBottomBinding((RelativeLayout) view, relativeLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.more_spilt)));
    }

    public static ItemPlayviewMoreBottomBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPlayviewMoreBottomBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With z true the view is added to viewGroup before bind, so a missing more_spilt leaves
        // an attached view behind when the exception is thrown.
        View inflate = layoutInflater.inflate(R.layout.item_playview_more_bottom, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
