/*
 * Binds the layout_deezer_search_head layout, a LinearLayout root with one TextView, into the text
 * field. inflate inflates the layout, optionally adds it to the parent, and calls bind, which
 * finds the TextView by ID or throws.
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

public final class LayoutDeezerSearchHeadBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView text;

    private LayoutDeezerSearchHeadBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.text = textView;
    }

    @NonNull
    public static LayoutDeezerSearchHeadBinding bind(@NonNull View view) {
        // With a single child there is no ID variable to track; the throw below names R.id.text
        // directly when this lookup returns null.
        TextView textView = (TextView) view.findViewById(R.id.text);
        if (textView != null) {
            // The root is cast to LinearLayout only after the child is found.
            return new LayoutDeezerSearchHeadBinding((LinearLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.text)));
    }

    @NonNull
    public static LayoutDeezerSearchHeadBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeezerSearchHeadBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_deezer_search_head, viewGroup, false);
        if (z) {
            // Attaching happens only when z is true, and then viewGroup must be non-null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
