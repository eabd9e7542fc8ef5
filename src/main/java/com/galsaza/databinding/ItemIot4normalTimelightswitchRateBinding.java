/*
 * Holds five views of the item_iot4normal_timelightswitch_rate layout: the item_layout1 container,
 * the tv_rate_layout LinearLayout, and the tv_rate, tv_status and tv_time text views. bind
 * searches all five by id in declaration order and throws NullPointerException naming the first
 * missing id, so a returned holder never carries a null field. The root is cast only at
 * construction, after every lookup has passed, and getRoot then returns that cast root. Both
 * inflate overloads build the view tree and hand it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemIot4normalTimelightswitchRateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout itemLayout1;

    @NonNull
    public final TextView tvRate;

    @NonNull
    public final LinearLayout tvRateLayout;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    private ItemIot4normalTimelightswitchRateBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout itemLayout1, @NonNull TextView tvRate,
            @NonNull LinearLayout tvRateLayout, @NonNull TextView tvStatus,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.itemLayout1 = itemLayout1;
        this.tvRate = tvRate;
        this.tvRateLayout = tvRateLayout;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIot4normalTimelightswitchRateBinding bind(@NonNull View rootView) {
        // Each lookup overwrites id before searching, so a break leaves the failing id in place.
        // For example, with item_layout1 and tv_rate found but tv_rate_layout absent, the message
        // carries the tv_rate_layout resource name.
        int id;
        missingId: {
            id = R.id.item_layout1;
            RelativeLayout itemLayout1 = rootView.findViewById(id);
            if (itemLayout1 == null) {
                break missingId;
            }

            id = R.id.tv_rate;
            TextView tvRate = rootView.findViewById(id);
            if (tvRate == null) {
                break missingId;
            }

            id = R.id.tv_rate_layout;
            // tv_rate_layout is the only LinearLayout child. If the XML declares it as another
            // view type, this assignment throws ClassCastException instead of reaching the null
            // check.
            LinearLayout tvRateLayout = rootView.findViewById(id);
            if (tvRateLayout == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = rootView.findViewById(id);
            if (tvTime == null) {
                break missingId;
            }

            // The RelativeLayout cast of the root sits here, so the root type is checked last,
            // after all five children.
            return new ItemIot4normalTimelightswitchRateBinding((RelativeLayout) rootView,
                    itemLayout1, tvRate, tvRateLayout, tvStatus, tvTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIot4normalTimelightswitchRateBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIot4normalTimelightswitchRateBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent argument only supplies layout params here, and the add happens below. A null
        // parent with attachToParent true throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.item_iot4normal_timelightswitch_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
