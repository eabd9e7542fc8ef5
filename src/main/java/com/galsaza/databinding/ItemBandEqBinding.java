/*
 * Binds the item_band_eq layout: a LinearLayout root holding a VerticalSeekBar and two
 * AutofitTextViews. VerticalSeekBar is a class from this app's own package, and AutofitTextView
 * comes from the me.grantland.widget library. Both inflate overloads end in bind, which checks
 * bass_seekbar, tv_bass_name and tv_bass_value in that order. It throws NullPointerException
 * naming the first missing ID, and otherwise builds the binding around the root cast to
 * LinearLayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.VerticalSeekBar;

import me.grantland.widget.AutofitTextView;

public final class ItemBandEqBinding implements ViewBinding {
    public final VerticalSeekBar bassSeekbar;
    private final LinearLayout rootView;
    public final AutofitTextView tvBassName;
    public final AutofitTextView tvBassValue;

    private ItemBandEqBinding(LinearLayout linearLayout, VerticalSeekBar verticalSeekBar, AutofitTextView autofitTextView, AutofitTextView autofitTextView2) {
        this.rootView = linearLayout;
        this.bassSeekbar = verticalSeekBar;
        this.tvBassName = autofitTextView;
        this.tvBassValue = autofitTextView2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemBandEqBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemBandEqBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false returns the layout root; when z is true, viewGroup
        // must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.item_band_eq, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemBandEqBinding bind(View view) {
        // i is updated before each lookup, so if tv_bass_value alone is missing, the message names
        // tv_bass_value.
        int i = R.id.bass_seekbar;
        VerticalSeekBar verticalSeekBar = (VerticalSeekBar) view.findViewById(R.id.bass_seekbar);
        if (verticalSeekBar != null) {
            i = R.id.tv_bass_name;
            // The cast targets AutofitTextView, so a plain TextView with this ID in the layout
            // would throw ClassCastException.
            AutofitTextView autofitTextView = (AutofitTextView) view.findViewById(R.id.tv_bass_name);
            if (autofitTextView != null) {
                i = R.id.tv_bass_value;
                AutofitTextView autofitTextView2 = (AutofitTextView) view.findViewById(R.id.tv_bass_value);
                if (autofitTextView2 != null) {
                    // The root must be a LinearLayout, or this cast throws ClassCastException.
                    return new ItemBandEqBinding((LinearLayout) view, verticalSeekBar, autofitTextView, autofitTextView2);
                }
            }
        }
        // This line is reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
