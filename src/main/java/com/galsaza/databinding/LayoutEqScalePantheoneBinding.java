/*
 * Binds a LinearLayout-rooted layout with thirteen required views, scale_1 to scale_13. Of these,
 * scale_1, scale_6 and scale_11 are TextViews and the other ten are ImageViews. Both inflate
 * overloads produce the hierarchy and hand it to bind, which looks up each view by id. bind either
 * builds the binding through the private constructor or throws naming the first absent view.
 * Compared with LayoutEqScaleBinding it adds scale_12 and scale_13, which sort right after
 * scale_11 in every list.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutEqScalePantheoneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Only scale1, scale6 and scale11 are TextViews. Since bind's lookups are cast to these field
     * types, a view of another type under one of these ids throws ClassCastException.
     */
    @NonNull
    public final TextView scale1;

    @NonNull
    public final ImageView scale10;

    @NonNull
    public final TextView scale11;

    @NonNull
    public final ImageView scale12;

    @NonNull
    public final ImageView scale13;

    @NonNull
    public final ImageView scale2;

    @NonNull
    public final ImageView scale3;

    @NonNull
    public final ImageView scale4;

    @NonNull
    public final ImageView scale5;

    @NonNull
    public final TextView scale6;

    @NonNull
    public final ImageView scale7;

    @NonNull
    public final ImageView scale8;

    @NonNull
    public final ImageView scale9;

    /**
     * Parameter order is 1, 10 to 13, then 2 to 9, the same order bind passes its locals in.
     * Neighbouring ImageView parameters could be swapped without a compile error, so the two lists
     * must stay aligned.
     */
    private LayoutEqScalePantheoneBinding(@NonNull LinearLayout rootView, @NonNull TextView scale1,
            @NonNull ImageView scale10, @NonNull TextView scale11, @NonNull ImageView scale12,
            @NonNull ImageView scale13, @NonNull ImageView scale2, @NonNull ImageView scale3,
            @NonNull ImageView scale4, @NonNull ImageView scale5, @NonNull TextView scale6,
            @NonNull ImageView scale7, @NonNull ImageView scale8, @NonNull ImageView scale9) {
        this.rootView = rootView;
        this.scale1 = scale1;
        this.scale10 = scale10;
        this.scale11 = scale11;
        this.scale12 = scale12;
        this.scale13 = scale13;
        this.scale2 = scale2;
        this.scale3 = scale3;
        this.scale4 = scale4;
        this.scale5 = scale5;
        this.scale6 = scale6;
        this.scale7 = scale7;
        this.scale8 = scale8;
        this.scale9 = scale9;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEqScalePantheoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEqScalePantheoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent shape the root's layout params
        // without attaching it. The addView below attaches it once, and calling with
        // attachToParent true and a null parent fails there.
        View root = inflater.inflate(R.layout.layout_eq_scale_pantheone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEqScalePantheoneBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Checks follow string order of the names, so scale_10 through scale_13 come before
        // scale_2. If scale_2 and scale_12 are both missing, the break happens with id set to
        // R.id.scale_12 and scale_2 is never looked up.
        missingId: {
            id = R.id.scale_1;
            TextView scale1 = rootView.findViewById(id);
            if (scale1 == null) {
                break missingId;
            }

            id = R.id.scale_10;
            ImageView scale10 = rootView.findViewById(id);
            if (scale10 == null) {
                break missingId;
            }

            id = R.id.scale_11;
            TextView scale11 = rootView.findViewById(id);
            if (scale11 == null) {
                break missingId;
            }

            id = R.id.scale_12;
            ImageView scale12 = rootView.findViewById(id);
            if (scale12 == null) {
                break missingId;
            }

            id = R.id.scale_13;
            ImageView scale13 = rootView.findViewById(id);
            if (scale13 == null) {
                break missingId;
            }

            id = R.id.scale_2;
            ImageView scale2 = rootView.findViewById(id);
            if (scale2 == null) {
                break missingId;
            }

            id = R.id.scale_3;
            ImageView scale3 = rootView.findViewById(id);
            if (scale3 == null) {
                break missingId;
            }

            id = R.id.scale_4;
            ImageView scale4 = rootView.findViewById(id);
            if (scale4 == null) {
                break missingId;
            }

            id = R.id.scale_5;
            ImageView scale5 = rootView.findViewById(id);
            if (scale5 == null) {
                break missingId;
            }

            id = R.id.scale_6;
            TextView scale6 = rootView.findViewById(id);
            if (scale6 == null) {
                break missingId;
            }

            id = R.id.scale_7;
            ImageView scale7 = rootView.findViewById(id);
            if (scale7 == null) {
                break missingId;
            }

            id = R.id.scale_8;
            ImageView scale8 = rootView.findViewById(id);
            if (scale8 == null) {
                break missingId;
            }

            id = R.id.scale_9;
            ImageView scale9 = rootView.findViewById(id);
            if (scale9 == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned a view; the cast requires the root
            // itself to be a LinearLayout.
            return new LayoutEqScalePantheoneBinding((LinearLayout) rootView, scale1, scale10,
                    scale11, scale12, scale13, scale2, scale3, scale4, scale5, scale6, scale7,
                    scale8, scale9);
        }
        // Only a break reaches this line; getResourceName converts the remaining id into a
        // package:id/entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
