/*
 * Binds the item_blelink3_device layout: a LinearLayout root with a RelativeLayout, item_layout,
 * and a TextView, tv_title. The view IDs and field types match ItemBlelink2DevicesBinding, but
 * this class inflates a different layout resource. bind requires both children, checked in that
 * order, and throws NullPointerException naming the first missing ID.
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

public final class ItemBlelink3DeviceBinding implements ViewBinding {
    /**
     * itemLayout is looked up by ID inside the root, so it is a different object from rootView.
     */
    public final RelativeLayout itemLayout;
    private final LinearLayout rootView;
    public final TextView tvTitle;

    private ItemBlelink3DeviceBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, TextView textView) {
        this.rootView = linearLayout;
        this.itemLayout = relativeLayout;
        this.tvTitle = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemBlelink3DeviceBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemBlelink3DeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is inflated unattached so that the layout root is returned; it is added to
        // viewGroup only when z is true, which requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_blelink3_device, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemBlelink3DeviceBinding bind(View view) {
        // i is reassigned before each lookup, so after a failure it still holds the missing view's
        // ID.
        int i = R.id.item_layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        if (relativeLayout != null) {
            i = R.id.tv_title;
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            if (textView != null) {
                // The root cast throws ClassCastException if the layout root is not a
                // LinearLayout.
                return new ItemBlelink3DeviceBinding((LinearLayout) view, relativeLayout, textView);
            }
        }
        // This line is reached only when one of the two lookups returned null; getResourceName
        // converts i for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
