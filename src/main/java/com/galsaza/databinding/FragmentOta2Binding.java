/*
 * Binds the fragment_ota_2 layout's fourteen child references, among them a CircleRingProgressView
 * and a MarqueeTextView, to final fields under a RelativeLayout root. inflate builds the tree
 * detached, attaches it only on request, and passes the root to bind. bind walks twelve child IDs
 * in nested order, and the first null result ends the walk with a NullPointerException naming that
 * ID. rlRoot gets no lookup of its own: bind fills it from the root, so rlRoot and getRoot return
 * the same object. Because the constructor is private, every instance comes from a bind in which
 * all lookups succeeded.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.CircleRingProgressView;
import com.galsaza.view.custom_view.MarqueeTextView;

public final class FragmentOta2Binding implements ViewBinding {
    public final Button btnDone;
    public final CircleRingProgressView idProgress;
    public final ImageView imgHint;
    public final LinearLayout layout1;
    public final LinearLayout remainLayout;
    public final FrameLayout rlPercent;
    /**
     * References the same object as rootView, so visibility, background or padding changes made
     * through either field affect one view.
     */
    public final RelativeLayout rlRoot;
    private final RelativeLayout rootView;
    public final TextView tvHint;
    public final TextView tvRemain;
    public final TextView tvRemainHint;
    public final TextView tvStageStatus;
    public final MarqueeTextView tvState;
    public final RelativeLayout vtopHeader;

    /**
     * bind must pass arguments in exactly this order. Several share a type (four TextViews, two
     * LinearLayouts, three RelativeLayouts counting the root), so swapping two of them would still
     * compile but bind the wrong widgets.
     */
    private FragmentOta2Binding(RelativeLayout rootView2, Button btnDone2, CircleRingProgressView idProgress2, ImageView imgHint2, LinearLayout layout12, LinearLayout remainLayout2, FrameLayout rlPercent2, RelativeLayout rlRoot2, TextView tvHint2, TextView tvRemain2, TextView tvRemainHint2, TextView tvStageStatus2, MarqueeTextView tvState2, RelativeLayout vtopHeader2) {
        this.rootView = rootView2;
        this.btnDone = btnDone2;
        this.idProgress = idProgress2;
        this.imgHint = imgHint2;
        this.layout1 = layout12;
        this.remainLayout = remainLayout2;
        this.rlPercent = rlPercent2;
        this.rlRoot = rlRoot2;
        this.tvHint = tvHint2;
        this.tvRemain = tvRemain2;
        this.tvRemainHint = tvRemainHint2;
        this.tvStageStatus = tvStageStatus2;
        this.tvState = tvState2;
        this.vtopHeader = vtopHeader2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentOta2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentOta2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the returned view as the layout root. Attaching afterwards
        // with addView means a true flag and a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_ota_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOta2Binding bind(View rootView2) {
        View view = rootView2;
        // pk is reassigned before each lookup and never after a failure, so at the throw it names
        // the first missing ID. For example, if every view exists except tv_remain, the checks
        // pass through tv_hint, pk becomes R.id.tv_remain, the lookup returns null, and the
        // message names tv_remain.
        int pk = R.id.btn_done;
        Button btn_done2 = (Button) view.findViewById(pk);
        if (btn_done2 != null) {
            pk = R.id.id_progress;
            CircleRingProgressView id_progress2 = (CircleRingProgressView) view.findViewById(pk);
            if (id_progress2 != null) {
                pk = R.id.img_hint;
                ImageView img_hint2 = (ImageView) view.findViewById(pk);
                if (img_hint2 != null) {
                    pk = R.id.layout_1;
                    LinearLayout layout_1_2 = (LinearLayout) view.findViewById(pk);
                    if (layout_1_2 != null) {
                        pk = R.id.remain_layout;
                        LinearLayout remain_layout2 = (LinearLayout) view.findViewById(pk);
                        if (remain_layout2 != null) {
                            pk = R.id.rl_percent;
                            FrameLayout rl_percent2 = (FrameLayout) view.findViewById(pk);
                            if (rl_percent2 != null) {
                                // the root view is also the rl_root layout
                                RelativeLayout relativeLayout = (RelativeLayout) rootView2;
                                pk = R.id.tv_hint;
                                TextView tv_hint2 = (TextView) view.findViewById(pk);
                                if (tv_hint2 != null) {
                                    pk = R.id.tv_remain;
                                    TextView tv_remain2 = (TextView) view.findViewById(pk);
                                    if (tv_remain2 != null) {
                                        pk = R.id.tv_remain_hint;
                                        TextView tv_remain_hint2 = (TextView) view.findViewById(pk);
                                        if (tv_remain_hint2 != null) {
                                            pk = R.id.tv_stage_status;
                                            TextView tv_stage_status2 = (TextView) view.findViewById(pk);
                                            if (tv_stage_status2 != null) {
                                                pk = R.id.tv_state;
                                                MarqueeTextView tv_state2 = (MarqueeTextView) view.findViewById(pk);
                                                if (tv_state2 != null) {
                                                    pk = R.id.vtop_header;
                                                    RelativeLayout vtop_header2 = (RelativeLayout) view.findViewById(pk);
                                                    if (vtop_header2 != null) {
                                                        // view and relativeLayout are both rootView2, so the
                                                        // first and eighth arguments are one object. A root
                                                        // that is not a RelativeLayout has already thrown
                                                        // ClassCastException at the earlier cast, before
                                                        // tv_hint is even looked up.
                                                        return new FragmentOta2Binding((RelativeLayout) view, btn_done2, id_progress2, img_hint2, layout_1_2, remain_layout2, rl_percent2, relativeLayout, tv_hint2, tv_remain2, tv_remain_hint2, tv_stage_status2, tv_state2, vtop_header2);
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
        }
        // Throws instead of returning null, so callers never receive a partly bound object and
        // need no null check on the result.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(pk)));
    }
}
