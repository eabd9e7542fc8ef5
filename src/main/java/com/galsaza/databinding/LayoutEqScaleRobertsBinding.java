/*
 * Binds a LinearLayout-rooted layout with seventeen required views, scale_1 to scale_17. Of these,
 * scale_1, scale_6 and scale_11 are TextViews and the other fourteen are ImageViews. Either
 * inflate overload builds the hierarchy and passes it to bind, the only caller of the private
 * constructor. bind resolves each view by id in string order of the names and returns the binding
 * only if all seventeen exist; otherwise it throws with the name of the first one missing.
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

public final class LayoutEqScaleRobertsBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it with the LinearLayout type that
     * bind cast it to.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * scale1, scale6 and scale11 are the only TextView fields. A layout that declares one of these
     * ids with an incompatible view type makes bind throw ClassCastException instead of the
     * missing-view exception.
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
    public final ImageView scale14;

    @NonNull
    public final ImageView scale15;

    @NonNull
    public final ImageView scale16;

    @NonNull
    public final ImageView scale17;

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
     * Parameters run 1, 10 to 17, then 2 to 9, matching the argument order in bind. Many adjacent
     * parameters share the ImageView type, so a misordering compiles and silently binds the wrong
     * view.
     */
    private LayoutEqScaleRobertsBinding(@NonNull LinearLayout rootView, @NonNull TextView scale1,
            @NonNull ImageView scale10, @NonNull TextView scale11, @NonNull ImageView scale12,
            @NonNull ImageView scale13, @NonNull ImageView scale14, @NonNull ImageView scale15,
            @NonNull ImageView scale16, @NonNull ImageView scale17, @NonNull ImageView scale2,
            @NonNull ImageView scale3, @NonNull ImageView scale4, @NonNull ImageView scale5,
            @NonNull TextView scale6, @NonNull ImageView scale7, @NonNull ImageView scale8,
            @NonNull ImageView scale9) {
        this.rootView = rootView;
        this.scale1 = scale1;
        this.scale10 = scale10;
        this.scale11 = scale11;
        this.scale12 = scale12;
        this.scale13 = scale13;
        this.scale14 = scale14;
        this.scale15 = scale15;
        this.scale16 = scale16;
        this.scale17 = scale17;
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

    /**
     * Inflates with no parent and no attachment, so the root gets no parent-derived layout params
     * and the caller must add getRoot to a container itself.
     */
    @NonNull
    public static LayoutEqScaleRobertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEqScaleRobertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to build the root's layout params. addView below performs
        // the attach, so the root is added at most once, and attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_eq_scale_roberts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEqScaleRobertsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Because names sort as strings, the eight ids scale_10 to scale_17 are checked before
        // scale_2. With scale_2 and scale_15 both absent, id holds R.id.scale_15 when the block is
        // left, so the message names scale_15.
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

            id = R.id.scale_14;
            ImageView scale14 = rootView.findViewById(id);
            if (scale14 == null) {
                break missingId;
            }

            id = R.id.scale_15;
            ImageView scale15 = rootView.findViewById(id);
            if (scale15 == null) {
                break missingId;
            }

            id = R.id.scale_16;
            ImageView scale16 = rootView.findViewById(id);
            if (scale16 == null) {
                break missingId;
            }

            id = R.id.scale_17;
            ImageView scale17 = rootView.findViewById(id);
            if (scale17 == null) {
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

            // Reached only after all seventeen lookups succeed; the cast fails with
            // ClassCastException if the root is not a LinearLayout.
            return new LayoutEqScaleRobertsBinding((LinearLayout) rootView, scale1, scale10, scale11,
                    scale12, scale13, scale14, scale15, scale16, scale17, scale2, scale3, scale4,
                    scale5, scale6, scale7, scale8, scale9);
        }
        // Only reached through a break, with id still set to the failed lookup; getResourceName
        // turns it into a package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
