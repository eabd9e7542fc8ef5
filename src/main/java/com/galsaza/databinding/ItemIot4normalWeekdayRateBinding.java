/*
 * Binds the item_iot4normal_weekday_rate layout, a RelativeLayout holding the img_check image and
 * the tv_title text view, into a holder with those two fields. bind looks them up in that order
 * and throws NullPointerException naming the first missing id. The inflate overloads build the
 * tree and pass it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemIot4normalWeekdayRateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgCheck;

    @NonNull
    public final TextView tvTitle;

    private ItemIot4normalWeekdayRateBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgCheck, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIot4normalWeekdayRateBinding bind(@NonNull View rootView) {
        // id holds img_check until that lookup passes and tv_title after it, so the exception
        // always names the lookup that returned null.
        int id;
        missingId: {
            id = R.id.img_check;
            ImageView imgCheck = rootView.findViewById(id);
            if (imgCheck == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed; a root that is not a
            // RelativeLayout then throws ClassCastException here.
            return new ItemIot4normalWeekdayRateBinding((RelativeLayout) rootView, imgCheck,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIot4normalWeekdayRateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIot4normalWeekdayRateBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the root is added to parent by hand after inflation, so parent
        // must not be null.
        View root = layoutInflater.inflate(R.layout.item_iot4normal_weekday_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
