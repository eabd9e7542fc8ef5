/*
 * Binds the fragment_location layout, a RelativeLayout with a Button, an ImageView, three
 * TextViews and a plain View. bind checks the six children one by one in a fixed order and throws
 * a NullPointerException naming the first id it cannot find. The binding is built only when all
 * six are present. inflate inflates the layout unattached, optionally attaches it, then calls
 * bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentLocationBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnNext;

    public final ImageView imgLocation;

    public final TextView tvCancel;

    public final TextView tvLocation;

    public final TextView tvLocationDetail;

    /**
     * Typed only as View, so any view class carrying the v_ref id satisfies the lookup.
     */
    public final View vRef;

    private FragmentLocationBinding(RelativeLayout rootView, Button btnNext,
            ImageView imgLocation, TextView tvCancel,
            TextView tvLocation, TextView tvLocationDetail,
            View vRef) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgLocation = imgLocation;
        this.tvCancel = tvCancel;
        this.tvLocation = tvLocation;
        this.tvLocationDetail = tvLocationDetail;
        this.vRef = vRef;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentLocationBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Lookup order decides which id is reported. If both tv_cancel and v_ref are missing,
            // btn_next and img_location pass, the break happens at tv_cancel, and that name is
            // thrown.
            id = R.id.btn_next;
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.img_location;
            ImageView imgLocation = rootView.findViewById(id);
            if (imgLocation == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_location;
            TextView tvLocation = rootView.findViewById(id);
            if (tvLocation == null) {
                break missingId;
            }

            id = R.id.tv_location_detail;
            TextView tvLocationDetail = rootView.findViewById(id);
            if (tvLocationDetail == null) {
                break missingId;
            }

            id = R.id.v_ref;
            View vRef = rootView.findViewById(id);
            if (vRef == null) {
                break missingId;
            }

            // All six references are non-null here. The root cast can still throw
            // ClassCastException if the root is not a RelativeLayout.
            return new FragmentLocationBinding((RelativeLayout) rootView, btnNext, imgLocation,
                    tvCancel, tvLocation, tvLocationDetail, vRef);
        }
        // Reached only after a break. id then holds the last id assigned, which is the one whose
        // lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLocationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the new root rather than parent, which
        // bind needs to cast.
        View root = inflater.inflate(R.layout.fragment_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
