package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import java.util.Objects;

/**
 * The layout is included by other bindings and binds no child views of its own, so only the
 * root is kept.
 */
public final class LayoutScaleValueBinding implements ViewBinding {

    private final TextView rootView;

    private LayoutScaleValueBinding(TextView textView) {
        this.rootView = textView;
    }

    public static LayoutScaleValueBinding bind(View view) {
        // Fails fast on null with the message "rootView". A view that is not a TextView fails
        // at the cast instead.
        Objects.requireNonNull(view, "rootView");
        return new LayoutScaleValueBinding((TextView) view);
    }

    public static LayoutScaleValueBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_scale_value, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    public TextView getRoot() {
        return this.rootView;
    }
}
