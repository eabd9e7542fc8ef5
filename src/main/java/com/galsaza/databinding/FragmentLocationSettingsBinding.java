/*
 * Binds the fragment_location_settings layout: a RelativeLayout root with a Button, an ImageView,
 * four TextViews and a plain View. bind checks the seven children in a fixed order and builds the
 * binding only if every lookup succeeds. Otherwise it throws a NullPointerException with the
 * resource name of the first missing id. inflate creates the tree unattached, attaches it when
 * asked, and passes it to bind.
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

public final class FragmentLocationSettingsBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Looked up first in bind, so its absence is reported ahead of any other missing child.
     */
    public final Button btnSetting;

    public final ImageView imgLocation;

    public final TextView tvCancel;

    public final TextView tvLocation;

    public final TextView tvLocationDetail;

    public final TextView tvLocationSettings;

    /**
     * Declared as plain View, so the lookup accepts any view type with the v_ref id.
     */
    public final View vRef;

    private FragmentLocationSettingsBinding(RelativeLayout rootView,
            Button btnSetting, ImageView imgLocation, TextView tvCancel,
            TextView tvLocation, TextView tvLocationDetail,
            TextView tvLocationSettings, View vRef) {
        this.rootView = rootView;
        this.btnSetting = btnSetting;
        this.imgLocation = imgLocation;
        this.tvCancel = tvCancel;
        this.tvLocation = tvLocation;
        this.tvLocationDetail = tvLocationDetail;
        this.tvLocationSettings = tvLocationSettings;
        this.vRef = vRef;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentLocationSettingsBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_setting;
            Button btnSetting = rootView.findViewById(id);
            if (btnSetting == null) {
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

            // Example: if only tv_location_settings is missing, the five earlier lookups pass, id
            // is set here, the break follows, and that id's name is reported. v_ref is never
            // checked.
            id = R.id.tv_location_settings;
            TextView tvLocationSettings = rootView.findViewById(id);
            if (tvLocationSettings == null) {
                break missingId;
            }

            id = R.id.v_ref;
            View vRef = rootView.findViewById(id);
            if (vRef == null) {
                break missingId;
            }

            // Reached only with all seven children found. The cast still requires the root to be a
            // RelativeLayout.
            return new FragmentLocationSettingsBinding((RelativeLayout) rootView, btnSetting,
                    imgLocation, tvCancel, tvLocation, tvLocationDetail, tvLocationSettings, vRef);
        }
        // getResourceName turns the failing id back into its resource name so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentLocationSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLocationSettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the root take parent's layout params, yet still
        // returns the layout root itself.
        View root = inflater.inflate(R.layout.fragment_location_settings, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
