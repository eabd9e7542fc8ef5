/*
 * Binds the fragment_ota_failed layout, which holds a try-later button, two images, the
 * ll_rebooting and ll_retry LinearLayouts, six texts and the vheader header. inflate builds the
 * tree and bind resolves these twelve children in a fixed order. A binding exists only when every
 * child is present and the root is a RelativeLayout. Callers update the views through the public
 * final fields and attach the whole tree through getRoot.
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

public final class FragmentOtaFailedBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is kept private and reached only through getRoot.
     */
    private final RelativeLayout rootView;

    public final Button btnTryLater;

    public final ImageView imgFailed;

    public final ImageView imgRebooting;

    public final LinearLayout llRebooting;

    public final LinearLayout llRetry;

    public final TextView tvFailed;

    public final TextView tvRebooting;

    public final TextView tvRestartSuccess;

    public final TextView tvRetry;

    public final TextView tvTitle;

    public final TextView tvTryLaterHint;

    public final RelativeLayout vheader;

    private FragmentOtaFailedBinding(RelativeLayout rootView, Button btnTryLater, ImageView imgFailed, ImageView imgRebooting, LinearLayout llRebooting, LinearLayout llRetry, TextView tvFailed, TextView tvRebooting, TextView tvRestartSuccess, TextView tvRetry, TextView tvTitle, TextView tvTryLaterHint, RelativeLayout vheader) {
        this.rootView = rootView;
        this.btnTryLater = btnTryLater;
        this.imgFailed = imgFailed;
        this.imgRebooting = imgRebooting;
        this.llRebooting = llRebooting;
        this.llRetry = llRetry;
        this.tvFailed = tvFailed;
        this.tvRebooting = tvRebooting;
        this.tvRestartSuccess = tvRestartSuccess;
        this.tvRetry = tvRetry;
        this.tvTitle = tvTitle;
        this.tvTryLaterHint = tvTryLaterHint;
        this.vheader = vheader;
    }

    /**
     * i tracks the lookup in progress. For example, if everything up to tv_rebooting is found but
     * tv_restart_success is missing, i was set to R.id.tv_restart_success just before that lookup,
     * so the exception names that resource. Once one lookup fails, the later IDs (tv_retry,
     * tv_title, tv_try_later_hint, vheader) are never searched.
     */
    public static FragmentOtaFailedBinding bind(View view) {
        int i = R.id.btn_try_later;
        Button button = (Button)view.findViewById(R.id.btn_try_later);
        if (button != null) {
            i = R.id.img_failed;
            ImageView imageView = (ImageView)view.findViewById(R.id.img_failed);
            if (imageView != null) {
                i = R.id.img_rebooting;
                ImageView imageView1 = (ImageView)view.findViewById(R.id.img_rebooting);
                if (imageView1 != null) {
                    i = R.id.ll_rebooting;
                    // ll_rebooting and ll_retry must both be LinearLayouts; a different container
                    // class with the same ID fails the cast.
                    LinearLayout linearLayout1 = (LinearLayout)view.findViewById(R.id.ll_rebooting);
                    if (linearLayout1 != null) {
                        i = R.id.ll_retry;
                        LinearLayout linearLayout2 = (LinearLayout)view.findViewById(R.id.ll_retry);
                        if (linearLayout2 != null) {
                            i = R.id.tv_failed;
                            TextView textView1 = (TextView)view.findViewById(R.id.tv_failed);
                            if (textView1 != null) {
                                i = R.id.tv_rebooting;
                                TextView textView2 = (TextView)view.findViewById(R.id.tv_rebooting);
                                if (textView2 != null) {
                                    i = R.id.tv_restart_success;
                                    TextView textView3 = (TextView)view.findViewById(R.id.tv_restart_success);
                                    if (textView3 != null) {
                                        i = R.id.tv_retry;
                                        TextView textView4 = (TextView)view.findViewById(R.id.tv_retry);
                                        if (textView4 != null) {
                                            i = R.id.tv_title;
                                            TextView textView5 = (TextView)view.findViewById(R.id.tv_title);
                                            if (textView5 != null) {
                                                i = R.id.tv_try_later_hint;
                                                TextView textView6 = (TextView)view.findViewById(R.id.tv_try_later_hint);
                                                if (textView6 != null) {
                                                    i = R.id.vheader;
                                                    RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.vheader);
                                                    // Only this innermost branch returns. The root is
                                                    // cast here, so a root that is not a RelativeLayout
                                                    // throws ClassCastException even after all children
                                                    // were found.
                                                    if (relativeLayout != null)
                                                        return new FragmentOtaFailedBinding((RelativeLayout)view, button, imageView, imageView1, linearLayout1, linearLayout2, textView1, textView2, textView3, textView4, textView5, textView6, relativeLayout);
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
        // Every null check falls through to this point, and i names the child whose lookup failed.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    /**
     * Delegates with a null parent and false, so the root is created detached and without parent
     * layout parameters.
     */
    public static FragmentOtaFailedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters only. It receives the root through addView when
     * attachToParent is true, which needs a non-null parent.
     */
    public static FragmentOtaFailedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_ota_failed, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Returns the exact root passed to bind, typed as RelativeLayout.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
