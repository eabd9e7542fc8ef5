/*
 * Binds the item_available_speaker layout: a RelativeLayout root with one TextView, tv_name. Both
 * inflate overloads reach bind, which throws NullPointerException naming tv_name if that view is
 * absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAvailableSpeakerBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView tvName;

    private ItemAvailableSpeakerBinding(RelativeLayout relativeLayout, TextView textView) {
        this.rootView = relativeLayout;
        this.tvName = textView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAvailableSpeakerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAvailableSpeakerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is inflated unattached and added to viewGroup only when z is true; viewGroup
        // must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_available_speaker, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Only one child is required, so the exception names R.id.tv_name directly instead of tracking
     * the ID in a variable.
     */
    public static ItemAvailableSpeakerBinding bind(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        if (textView != null) {
            // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
            return new ItemAvailableSpeakerBinding((RelativeLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_name)));
    }
}
