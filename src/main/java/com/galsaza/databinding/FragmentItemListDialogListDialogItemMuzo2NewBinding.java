/*
 * Wraps the fragment_item_list_dialog_list_dialog_item_muzo2_new layout, whose root is itself a
 * TextView. bind does no child lookup: it only checks for null and casts the root.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentItemListDialogListDialogItemMuzo2NewBinding implements ViewBinding {
    private final TextView rootView;

    /**
     * Same object as rootView, because the layout's root doubles as the text view.
     */
    public final TextView text;

    private FragmentItemListDialogListDialogItemMuzo2NewBinding(TextView rootView,
            TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static FragmentItemListDialogListDialogItemMuzo2NewBinding bind(View rootView) {
        // Casting null succeeds in Java, so without this check a null root would yield a binding
        // with null fields. This throws instead, naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a TextView.
        TextView text = (TextView) rootView;

        return new FragmentItemListDialogListDialogItemMuzo2NewBinding((TextView) rootView, text);
    }

    public static FragmentItemListDialogListDialogItemMuzo2NewBinding inflate(
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentItemListDialogListDialogItemMuzo2NewBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_item_list_dialog_list_dialog_item_muzo2_new, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
