/*
 * Binds the item_blelink2_devices layout: a LinearLayout root containing a RelativeLayout,
 * item_layout, and a TextView, tv_title. The inflate overloads inflate the layout unattached,
 * optionally add it to a parent, and hand it to bind. bind requires item_layout and then tv_title.
 * It throws NullPointerException naming the first one missing and otherwise builds the binding
 * with the root cast to LinearLayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemBlelink2DevicesBinding implements ViewBinding {
    /**
     * itemLayout is a child found by ID, separate from the LinearLayout root held in rootView.
     */
    public final RelativeLayout itemLayout;
    private final LinearLayout rootView;
    public final TextView tvTitle;

    private ItemBlelink2DevicesBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, TextView textView) {
        this.rootView = linearLayout;
        this.itemLayout = relativeLayout;
        this.tvTitle = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemBlelink2DevicesBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemBlelink2DevicesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false so that the layout root is returned; attaching is left to
        // the z branch, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_blelink2_devices, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemBlelink2DevicesBinding bind(View view) {
        // i holds the ID being searched for, so the final exception reports whichever lookup
        // failed first.
        int i = R.id.item_layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        if (relativeLayout != null) {
            i = R.id.tv_title;
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            if (textView != null) {
                // The root cast throws ClassCastException if the layout root is not a
                // LinearLayout.
                return new ItemBlelink2DevicesBinding((LinearLayout) view, relativeLayout, textView);
            }
        }
        // This line is reached only when item_layout or tv_title returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
