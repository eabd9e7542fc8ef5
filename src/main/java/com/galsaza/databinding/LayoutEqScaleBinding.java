/*
 * Binds a layout with a LinearLayout root holding eleven required views named scale_1 to scale_11.
 * Of these, scale_1, scale_6 and scale_11 are TextViews and the other eight are ImageViews. Both
 * inflate overloads build the hierarchy and pass it to bind, which resolves every view by id and
 * returns a complete binding or throws naming the first view it could not find. Fields and
 * constructor parameters follow the same string order as the lookups, not numeric order.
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

public final class LayoutEqScaleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Only scale1, scale6 and scale11 are TextViews; bind casts each lookup to its field type, so
     * a type mismatch in the layout throws ClassCastException.
     */
    @NonNull
    public final TextView scale1;

    @NonNull
    public final ImageView scale10;

    @NonNull
    public final TextView scale11;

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
     * Parameters come in the order 1, 10, 11, then 2 to 9, matching how bind passes them. Swapping
     * two parameters of the same type would compile but bind the wrong views.
     */
    private LayoutEqScaleBinding(@NonNull LinearLayout rootView, @NonNull TextView scale1,
            @NonNull ImageView scale10, @NonNull TextView scale11, @NonNull ImageView scale2,
            @NonNull ImageView scale3, @NonNull ImageView scale4, @NonNull ImageView scale5,
            @NonNull TextView scale6, @NonNull ImageView scale7, @NonNull ImageView scale8,
            @NonNull ImageView scale9) {
        this.rootView = rootView;
        this.scale1 = scale1;
        this.scale10 = scale10;
        this.scale11 = scale11;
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
    public static LayoutEqScaleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEqScaleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only provides layout params here. Attaching is left to addView,
        // so the root is added once, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_eq_scale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEqScaleBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Lookups run in string order of the names, so scale_10 and scale_11 are checked before
        // scale_2. If scale_3 and scale_10 are both missing, id holds R.id.scale_10 at the break
        // and the message names scale_10.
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

            return new LayoutEqScaleBinding((LinearLayout) rootView, scale1, scale10, scale11,
                    scale2, scale3, scale4, scale5, scale6, scale7, scale8, scale9);
        }
        // Reached only through a break; getResourceName maps the stored id to a package:id/entry
        // string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
