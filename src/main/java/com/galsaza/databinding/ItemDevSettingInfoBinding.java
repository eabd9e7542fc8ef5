/*
 * Binds item_dev_setting_info, a RelativeLayout row holding two TextViews and a divider view, to
 * final fields. The inflate overloads inflate the layout and hand it to bind. bind resolves the
 * three children in order and throws with the first missing ID, so a returned binding has all
 * fields set.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDevSettingInfoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;
    /**
     * Typed as plain View, so bind accepts any view class under vline_bottom without a cast.
     */
    @NonNull
    public final View vlineBottom;

    private ItemDevSettingInfoBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull View view) {
        this.rootView = relativeLayout;
        this.tvContent = textView;
        this.tvTitle = textView2;
        this.vlineBottom = view;
    }

    @NonNull
    public static ItemDevSettingInfoBinding bind(@NonNull View view) {
        int missingId;
        // Checked in order tv_content, tv_title, vline_bottom. With tv_title and vline_bottom both
        // absent, the message names tv_title.
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        if (textView != null) {
            TextView textView2 = (TextView) view.findViewById(R.id.tv_title);
            if (textView2 != null) {
                View findViewById = view.findViewById(R.id.vline_bottom);
                if (findViewById != null) {
                    // The root cast happens only after all three children are found. A
                    // non-RelativeLayout root then fails with ClassCastException.
                    return new ItemDevSettingInfoBinding((RelativeLayout) view, textView, textView2, findViewById);
                }
                missingId = R.id.vline_bottom;
            } else {
                missingId = R.id.tv_title;
            }
        } else {
            missingId = R.id.tv_content;
        }
        // getResourceName yields the package:type/entry name of the missing ID for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDevSettingInfoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDevSettingInfoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The root is given layout parameters for viewGroup when it is non-null, but attaching is
        // deferred to the z check.
        View inflate = layoutInflater.inflate(R.layout.item_dev_setting_info, viewGroup, false);
        // z as true with a null viewGroup throws a NullPointerException at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
