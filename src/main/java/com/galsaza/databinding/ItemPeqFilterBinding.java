/*
 * Wraps the item_peq_filter layout, a LinearLayout root holding one TextView with id tv_name, in a
 * binding whose tvName field gives direct access to that text. Inflation works as in the other
 * item bindings here: inflate, attach only if asked, then bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPeqFilterBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;

    private ItemPeqFilterBinding(LinearLayout linearLayout, TextView textView) {
        this.rootView = linearLayout;
        this.tvName = textView;
    }

    public static ItemPeqFilterBinding bind(View view) {
        // With a single required child no id needs tracking, so the throw names tv_name directly.
        // Casting view to LinearLayout throws ClassCastException if the root is another type.
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        if (textView != null) {
            return new ItemPeqFilterBinding((LinearLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_name)));
    }

    public static ItemPeqFilterBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPeqFilterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is added to viewGroup before bind runs. So with z true, a layout missing
        // tv_name is already attached when the exception is thrown.
        View inflate = layoutInflater.inflate(R.layout.item_peq_filter, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
