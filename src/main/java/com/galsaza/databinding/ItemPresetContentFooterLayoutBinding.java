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
public final class ItemPresetContentFooterLayoutBinding implements ViewBinding {

    private final RelativeLayout rootView;

    private ItemPresetContentFooterLayoutBinding(RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    public static ItemPresetContentFooterLayoutBinding bind(View view) {
        // Fails fast on null with the message "rootView". A view that is not a RelativeLayout fails
        // at the cast instead.
        Objects.requireNonNull(view, "rootView");
        return new ItemPresetContentFooterLayoutBinding((RelativeLayout) view);
    }

    public static ItemPresetContentFooterLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_preset_content_footer_layout, viewGroup, false);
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
