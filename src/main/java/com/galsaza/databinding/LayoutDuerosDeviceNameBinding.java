/*
 * Wraps an inflated layout whose root is a RelativeLayout and keeps direct references to five
 * required child views, so callers read fields instead of searching the tree again. Both inflate
 * overloads build the view hierarchy and hand it to bind. bind looks up every child by id and
 * either returns a fully populated instance or throws. The private constructor is reached only
 * from bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutDuerosDeviceNameBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView alexaBack;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final ImageView dot;

    @NonNull
    public final ImageView duerosSetting;

    @NonNull
    public final LinearLayout llDevname;

    private LayoutDuerosDeviceNameBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alexaBack,
            @NonNull TextView deviceName, @NonNull ImageView dot, @NonNull ImageView duerosSetting,
            @NonNull LinearLayout llDevname) {
        this.rootView = rootView;
        this.alexaBack = alexaBack;
        this.deviceName = deviceName;
        this.dot = dot;
        this.duerosSetting = duerosSetting;
        this.llDevname = llDevname;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDuerosDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDuerosDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when the caller asked to attach, so the parent
        // only supplies layout params here and the addView below does the attaching. With
        // attachToParent true the parent must be non-null.
        View root = inflater.inflate(R.layout.layout_dueros_device_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDuerosDeviceNameBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each lookup stores its id before searching, so when a search returns null the value left
        // in id names that view. For example, if device_name is present and dot is not, the block
        // is left with id equal to R.id.dot and the later lookups are never made.
        missingId: {
            id = R.id.alexa_back;
            ImageView alexaBack = rootView.findViewById(id);
            if (alexaBack == null) {
                break missingId;
            }

            id = R.id.device_name;
            TextView deviceName = rootView.findViewById(id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.dot;
            ImageView dot = rootView.findViewById(id);
            if (dot == null) {
                break missingId;
            }

            id = R.id.dueros_setting;
            ImageView duerosSetting = rootView.findViewById(id);
            if (duerosSetting == null) {
                break missingId;
            }

            id = R.id.ll_devname;
            LinearLayout llDevname = rootView.findViewById(id);
            if (llDevname == null) {
                break missingId;
            }

            return new LayoutDuerosDeviceNameBinding((RelativeLayout) rootView, alexaBack, deviceName, dot,
                    duerosSetting, llDevname);
        }
        // Runs only after a break, since a successful pass returns inside the block;
        // getResourceName turns the numeric id into a readable package:id/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
