/*
 * Binds the fragment_ota_2_device_not_found layout: seven required children under a RelativeLayout
 * root, exposed as final fields. inflate creates the tree without attaching it, optionally adds it
 * to the parent, and hands the root to bind. bind checks each ID in field order and stops at the
 * first missing one, throwing with that ID's resource name. The root itself is cast only once all
 * seven children are found.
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

public final class FragmentOta2DeviceNotFoundBinding implements ViewBinding {
    public final RelativeLayout btmLayout;
    public final Button btnDone;
    public final Button btnTroubleshoot;
    public final ImageView imgError;
    private final RelativeLayout rootView;
    public final TextView tvError;
    public final TextView tvErrorHint;
    public final RelativeLayout vtopHeader;

    /**
     * Order matters because btmLayout and vtopHeader are both RelativeLayouts, and btnDone and
     * btnTroubleshoot are both Buttons; a swapped pair in bind would compile but cross the fields.
     */
    private FragmentOta2DeviceNotFoundBinding(RelativeLayout rootView2, RelativeLayout btmLayout2, Button btnDone2, Button btnTroubleshoot2, ImageView imgError2, TextView tvError2, TextView tvErrorHint2, RelativeLayout vtopHeader2) {
        this.rootView = rootView2;
        this.btmLayout = btmLayout2;
        this.btnDone = btnDone2;
        this.btnTroubleshoot = btnTroubleshoot2;
        this.imgError = imgError2;
        this.tvError = tvError2;
        this.tvErrorHint = tvErrorHint2;
        this.vtopHeader = vtopHeader2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentOta2DeviceNotFoundBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentOta2DeviceNotFoundBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the returned view is the layout root; attachment happens
        // below only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_ota_2_device_not_found, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOta2DeviceNotFoundBinding bind(View rootView2) {
        View view = rootView2;
        // Checks run btm_layout, btn_done, btn_troubleshoot, img_error, tv_error, tv_error_hint,
        // vtop_header; each later findViewById runs only if every earlier one succeeded.
        int pk = R.id.btm_layout;
        RelativeLayout btm_layout2 = (RelativeLayout) view.findViewById(pk);
        if (btm_layout2 != null) {
            pk = R.id.btn_done;
            Button btn_done2 = (Button) view.findViewById(pk);
            if (btn_done2 != null) {
                pk = R.id.btn_troubleshoot;
                Button btn_troubleshoot2 = (Button) view.findViewById(pk);
                if (btn_troubleshoot2 != null) {
                    pk = R.id.img_error;
                    ImageView img_error2 = (ImageView) view.findViewById(pk);
                    if (img_error2 != null) {
                        pk = R.id.tv_error;
                        TextView tv_error2 = (TextView) view.findViewById(pk);
                        if (tv_error2 != null) {
                            pk = R.id.tv_error_hint;
                            TextView tv_error_hint2 = (TextView) view.findViewById(pk);
                            if (tv_error_hint2 != null) {
                                pk = R.id.vtop_header;
                                RelativeLayout vtop_header2 = (RelativeLayout) view.findViewById(pk);
                                if (vtop_header2 != null) {
                                    // The root cast comes last, so a wrong root type surfaces as
                                    // ClassCastException only when no child ID is missing.
                                    return new FragmentOta2DeviceNotFoundBinding((RelativeLayout) view, btm_layout2, btn_done2, btn_troubleshoot2, img_error2, tv_error2, tv_error_hint2, vtop_header2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // With every view present except tv_error, pk is R.id.tv_error here, and the message ends
        // with that resource's package:id/name string.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(pk)));
    }
}
