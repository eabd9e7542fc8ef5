/*
 * Binds the views of the layout_cloud_device_item layout (a ConstraintLayout root holding three
 * TextViews and three Guidelines) into final fields, so callers reach them without repeated
 * lookups. Both inflate overloads inflate the layout and hand the result to bind. bind looks up
 * each child by ID and either builds the binding or throws, naming the first ID it could not find.
 * The root view is stored twice: as the private rootView returned by getRoot, and as the public
 * cloudDeviceItem.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutCloudDeviceItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout cloudDeviceItem;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView cloudDeviceName;

    @NonNull
    public final TextView cloudDeviceStatus;

    @NonNull
    public final TextView cloudDeviceUid;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    private LayoutCloudDeviceItemBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull Guideline guideline, @NonNull Guideline guideline2, @NonNull Guideline guideline3) {
        this.rootView = constraintLayout;
        this.cloudDeviceItem = constraintLayout2;
        this.cloudDeviceName = textView;
        this.cloudDeviceStatus = textView2;
        this.cloudDeviceUid = textView3;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
    }

    @NonNull
    public static LayoutCloudDeviceItemBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // rather than with the missing-view error.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // i always holds the ID being looked up, so when a lookup returns null the throw below
        // names that ID. For example, if only cloud_device_uid is absent, i is
        // R.id.cloud_device_uid when control falls through.
        int i = R.id.cloud_device_name;
        TextView textView = (TextView) view.findViewById(R.id.cloud_device_name);
        if (textView != null) {
            i = R.id.cloud_device_status;
            TextView textView2 = (TextView) view.findViewById(R.id.cloud_device_status);
            if (textView2 != null) {
                i = R.id.cloud_device_uid;
                TextView textView3 = (TextView) view.findViewById(R.id.cloud_device_uid);
                if (textView3 != null) {
                    i = R.id.guideline;
                    Guideline guideline = (Guideline) view.findViewById(R.id.guideline);
                    if (guideline != null) {
                        i = R.id.guideline2;
                        Guideline guideline2 = (Guideline) view.findViewById(R.id.guideline2);
                        if (guideline2 != null) {
                            i = R.id.guideline3;
                            Guideline guideline3 = (Guideline) view.findViewById(R.id.guideline3);
                            if (guideline3 != null) {
                                return new LayoutCloudDeviceItemBinding(constraintLayout, constraintLayout, textView, textView2, textView3, guideline, guideline2, guideline3);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full name in the form package:id/entry, which is appended to
        // the fixed message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutCloudDeviceItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutCloudDeviceItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing viewGroup while attachToRoot is false lets the inflater build layout params for
        // that parent without attaching; attaching is left to the check below.
        View inflate = layoutInflater.inflate(R.layout.layout_cloud_device_item, viewGroup, false);
        // When z is true, viewGroup must be non-null, since addView is called on it directly.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
