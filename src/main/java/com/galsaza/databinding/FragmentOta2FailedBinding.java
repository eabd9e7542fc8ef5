/*
 * Binds the fragment_ota_2_failed layout's twelve child references to final fields under a
 * RelativeLayout root. inflate builds the tree detached, adds it to the parent only when asked,
 * and then calls bind. bind resolves eleven IDs in a fixed nested order and throws on the first
 * missing one. rlRoot takes the root itself rather than a looked-up child, so it and getRoot refer
 * to one view. Every field is assigned once, in the private constructor, and only from a bind in
 * which all lookups returned non-null views.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentOta2FailedBinding implements ViewBinding {
    public final Button btnTryLater;
    public final ImageView imgFailed;
    public final ImageView imgRebooting;
    public final LinearLayout llRebooting;
    public final LinearLayout llRetry;
    /**
     * Same object as rootView, so anything changed through rlRoot also changes the view returned
     * by getRoot.
     */
    public final RelativeLayout rlRoot;
    private final RelativeLayout rootView;
    public final TextView tvFailed;
    public final TextView tvRebooting;
    public final TextView tvRestartSuccess;
    public final TextView tvRetry;
    public final TextView tvTryLaterHint;
    public final RelativeLayout vtopHeader;

    /**
     * Arguments must match this order exactly. There are five TextViews, two ImageViews, two
     * LinearLayouts and three RelativeLayouts counting the root, so a swap within one type
     * compiles but binds the wrong view.
     */
    private FragmentOta2FailedBinding(RelativeLayout rootView2, Button btnTryLater2, ImageView imgFailed2, ImageView imgRebooting2, LinearLayout llRebooting2, LinearLayout llRetry2, RelativeLayout rlRoot2, TextView tvFailed2, TextView tvRebooting2, TextView tvRestartSuccess2, TextView tvRetry2, TextView tvTryLaterHint2, RelativeLayout vtopHeader2) {
        this.rootView = rootView2;
        this.btnTryLater = btnTryLater2;
        this.imgFailed = imgFailed2;
        this.imgRebooting = imgRebooting2;
        this.llRebooting = llRebooting2;
        this.llRetry = llRetry2;
        this.rlRoot = rlRoot2;
        this.tvFailed = tvFailed2;
        this.tvRebooting = tvRebooting2;
        this.tvRestartSuccess = tvRestartSuccess2;
        this.tvRetry = tvRetry2;
        this.tvTryLaterHint = tvTryLaterHint2;
        this.vtopHeader = vtopHeader2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentOta2FailedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentOta2FailedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root instead of the parent; if
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_ota_2_failed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOta2FailedBinding bind(View rootView2) {
        View view = rootView2;
        // pk always holds the ID currently being checked, so the final exception names the first
        // failure. For example, with ll_retry missing, the walk stops after ll_rebooting succeeds,
        // and pk is R.id.ll_retry when the throw runs.
        int pk = R.id.btn_try_later;
        Button btn_try_later2 = (Button) view.findViewById(pk);
        if (btn_try_later2 != null) {
            pk = R.id.img_failed;
            ImageView img_failed2 = (ImageView) view.findViewById(pk);
            if (img_failed2 != null) {
                pk = R.id.img_rebooting;
                ImageView img_rebooting2 = (ImageView) view.findViewById(pk);
                if (img_rebooting2 != null) {
                    pk = R.id.ll_rebooting;
                    LinearLayout ll_rebooting2 = (LinearLayout) view.findViewById(pk);
                    if (ll_rebooting2 != null) {
                        pk = R.id.ll_retry;
                        LinearLayout ll_retry2 = (LinearLayout) view.findViewById(pk);
                        if (ll_retry2 != null) {
                            // the root view is also the rl_root layout
                            RelativeLayout relativeLayout = (RelativeLayout) rootView2;
                            pk = R.id.tv_failed;
                            TextView tv_failed2 = (TextView) view.findViewById(pk);
                            if (tv_failed2 != null) {
                                pk = R.id.tv_rebooting;
                                TextView tv_rebooting2 = (TextView) view.findViewById(pk);
                                if (tv_rebooting2 != null) {
                                    pk = R.id.tv_restart_success;
                                    TextView tv_restart_success2 = (TextView) view.findViewById(pk);
                                    if (tv_restart_success2 != null) {
                                        pk = R.id.tv_retry;
                                        TextView tv_retry2 = (TextView) view.findViewById(pk);
                                        if (tv_retry2 != null) {
                                            pk = R.id.tv_try_later_hint;
                                            TextView tv_try_later_hint2 = (TextView) view.findViewById(pk);
                                            if (tv_try_later_hint2 != null) {
                                                pk = R.id.vtop_header;
                                                RelativeLayout vtop_header2 = (RelativeLayout) view.findViewById(pk);
                                                if (vtop_header2 != null) {
                                                    // The first and seventh arguments are both
                                                    // rootView2. Because the cast happened earlier, a
                                                    // root that is not a RelativeLayout fails with
                                                    // ClassCastException before tv_failed is looked up,
                                                    // even if later views are also missing.
                                                    return new FragmentOta2FailedBinding((RelativeLayout) view, btn_try_later2, img_failed2, img_rebooting2, ll_rebooting2, ll_retry2, relativeLayout, tv_failed2, tv_rebooting2, tv_restart_success2, tv_retry2, tv_try_later_hint2, vtop_header2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown only from a failed lookup, never for the root cast, which throws its own
        // exception instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(pk)));
    }
}
