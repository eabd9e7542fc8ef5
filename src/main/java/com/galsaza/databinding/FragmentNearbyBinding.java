/*
 * Binds the fragment_nearby layout, which has a RelativeLayout root and six required child views,
 * to final typed fields. inflate creates the tree without attaching it, adds it to the parent only
 * when asked, and passes the root to bind. bind resolves the IDs in a fixed order and fails at the
 * first absent one, so the private constructor only ever receives non-null views.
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

public final class FragmentNearbyBinding implements ViewBinding {
    public final Button btnNext;
    public final ImageView imgStorage;
    private final RelativeLayout rootView;
    public final TextView tvCancel;
    public final TextView tvStorage;
    public final TextView tvStorageDetail;
    /**
     * Typed as a plain View, so bind stores whatever widget carries v_ref with no cast, and no
     * type mismatch can fail for it.
     */
    public final View vRef;

    private FragmentNearbyBinding(RelativeLayout rootView2, Button btnNext2, ImageView imgStorage2, TextView tvCancel2, TextView tvStorage2, TextView tvStorageDetail2, View vRef2) {
        this.rootView = rootView2;
        this.btnNext = btnNext2;
        this.imgStorage = imgStorage2;
        this.tvCancel = tvCancel2;
        this.tvStorage = tvStorage2;
        this.tvStorageDetail = tvStorageDetail2;
        this.vRef = vRef2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentNearbyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNearbyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout root itself, which is what bind
        // needs; when a parent is given, it only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_nearby, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNearbyBinding bind(View rootView2) {
        View view = rootView2;
        // The nested checks run btn_next, img_storage, tv_cancel, tv_storage, tv_storage_detail,
        // then v_ref, and lookups after the first missing one are skipped.
        int pk = R.id.btn_next;
        Button btn_next2 = (Button) view.findViewById(pk);
        if (btn_next2 != null) {
            pk = R.id.img_storage;
            ImageView img_storage2 = (ImageView) view.findViewById(pk);
            if (img_storage2 != null) {
                pk = R.id.tv_cancel;
                TextView tv_cancel2 = (TextView) view.findViewById(pk);
                if (tv_cancel2 != null) {
                    pk = R.id.tv_storage;
                    TextView tv_storage2 = (TextView) view.findViewById(pk);
                    if (tv_storage2 != null) {
                        pk = R.id.tv_storage_detail;
                        TextView tv_storage_detail2 = (TextView) view.findViewById(pk);
                        if (tv_storage_detail2 != null) {
                            pk = R.id.v_ref;
                            View v_ref2 = view.findViewById(pk);
                            if (v_ref2 != null) {
                                return new FragmentNearbyBinding((RelativeLayout) view, btn_next2, img_storage2, tv_cancel2, tv_storage2, tv_storage_detail2, v_ref2);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. pk still holds that ID, so a layout lacking
        // only tv_cancel reports tv_cancel even though tv_storage and later IDs were never
        // checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(pk)));
    }
}
