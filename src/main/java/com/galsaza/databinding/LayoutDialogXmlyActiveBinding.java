/*
 * Binds the layout_dialog_xmly_active layout, a LinearLayout root with one TextView, into the
 * xmlyActiveDlgBack field. inflate inflates the layout, optionally adds it to the parent, and
 * calls bind, which finds that TextView by ID or throws.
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

public final class LayoutDialogXmlyActiveBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView xmlyActiveDlgBack;

    private LayoutDialogXmlyActiveBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.xmlyActiveDlgBack = textView;
    }

    @NonNull
    public static LayoutDialogXmlyActiveBinding bind(@NonNull View view) {
        // Only one child is required, so its ID is used directly in the error message instead of a
        // tracking variable.
        TextView textView = (TextView) view.findViewById(R.id.xmly_active_dlg_back);
        if (textView != null) {
            return new LayoutDialogXmlyActiveBinding((LinearLayout) view, textView);
        }
        // The message is the fixed prefix followed by the resource name from getResourceName, in
        // the form package:id/xmly_active_dlg_back.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.xmly_active_dlg_back)));
    }

    @NonNull
    public static LayoutDialogXmlyActiveBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDialogXmlyActiveBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_dialog_xmly_active, viewGroup, false);
        // Requires a non-null viewGroup when z is true.
        if (z) {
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
