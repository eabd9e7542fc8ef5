package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import java.util.Objects;

/**
 * The layout is included by other bindings and binds no child views of its own, so only the
 * root is kept.
 */
public final class ItemPlayviewMoreTopItemBinding implements ViewBinding {

    private final RelativeLayout rootView;

    private ItemPlayviewMoreTopItemBinding(RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    public static ItemPlayviewMoreTopItemBinding bind(View view) {
        // Fails fast on null with the message "rootView". A view that is not a RelativeLayout fails
        // at the cast instead.
        Objects.requireNonNull(view, "rootView");
        return new ItemPlayviewMoreTopItemBinding((RelativeLayout) view);
    }

    public static ItemPlayviewMoreTopItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_playview_more_top_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
