/*
 * Binds the item_play_other_device layout, a RelativeLayout root with name and num text views and
 * a state image, into a binding with one final field per child. bind resolves the three ids in
 * order and throws, naming the first one missing. The inflate overloads create the layout, attach
 * it only if asked, then bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPlayOtherDeviceBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView itemPlayOtherDeviceName;
    public final TextView itemPlayOtherDeviceNum;
    public final ImageView itemPlayOtherDeviceState;

    private ItemPlayOtherDeviceBinding(RelativeLayout relativeLayout, TextView textView, TextView textView2, ImageView imageView) {
        this.rootView = relativeLayout;
        this.itemPlayOtherDeviceName = textView;
        this.itemPlayOtherDeviceNum = textView2;
        this.itemPlayOtherDeviceState = imageView;
    }

    public static ItemPlayOtherDeviceBinding bind(View view) {
        // item_play_other_device_name is checked first, then _num, then _state. i follows along,
        // so the error names the lookup that returned null.
        int i = R.id.item_play_other_device_name;
        TextView textView = (TextView) view.findViewById(R.id.item_play_other_device_name);
        if (textView != null) {
            i = R.id.item_play_other_device_num;
            TextView textView2 = (TextView) view.findViewById(R.id.item_play_other_device_num);
            if (textView2 != null) {
                i = R.id.item_play_other_device_state;
                ImageView imageView = (ImageView) view.findViewById(R.id.item_play_other_device_state);
                if (imageView != null) {
                    // view is cast to RelativeLayout only after all three children are found, and
                    // a root of another type throws ClassCastException here.
                    return new ItemPlayOtherDeviceBinding((RelativeLayout) view, textView, textView2, imageView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPlayOtherDeviceBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPlayOtherDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup with attachToRoot false lets the parent supply layout
        // params, while z alone controls whether addView is called. z true with a null viewGroup
        // fails at addView.
        View inflate = layoutInflater.inflate(R.layout.item_play_other_device, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
