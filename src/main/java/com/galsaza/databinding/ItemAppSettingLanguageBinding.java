/*
 * Wraps the item_app_setting_language layout, a RelativeLayout root holding an ImageView and a
 * TextView. The inflate overloads build the view and pass it to bind. bind finds both children by
 * ID and throws NullPointerException naming the first one it cannot find.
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

public final class ItemAppSettingLanguageBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView ivSelected;
    public final TextView tvLabel;

    private ItemAppSettingLanguageBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
        this.rootView = relativeLayout;
        this.ivSelected = imageView;
        this.tvLabel = textView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAppSettingLanguageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAppSettingLanguageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is inflated unattached so that it becomes the return value. It is added to
        // viewGroup afterwards only if z is true, which requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_app_setting_language, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAppSettingLanguageBinding bind(View view) {
        // i is updated before each lookup so that the final throw can report which ID was absent.
        int i = R.id.iv_selected;
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_selected);
        if (imageView != null) {
            i = R.id.tv_label;
            TextView textView = (TextView) view.findViewById(R.id.tv_label);
            if (textView != null) {
                // Casting the root to RelativeLayout throws ClassCastException if the layout root
                // has a different type.
                return new ItemAppSettingLanguageBinding((RelativeLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
