/*
 * Binds the fragment_ota layout, which holds a ProgressWheel, a MarqueeTextView and several text,
 * image and layout children. The inflate overloads create the tree and pass its root to bind. bind
 * resolves twelve children by ID, and a binding exists only if all of them are present. The root
 * is stored twice, as rootView and as rlRoot, so getRoot and rlRoot return the same
 * RelativeLayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.views.view.progress.ProgressWheel;
import com.vifa.home.R;
import com.galsaza.view.custom_view.MarqueeTextView;

public final class FragmentOtaBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ProgressWheel idProgresswheel;

    public final ImageView imgHint;

    public final LinearLayout layout1;

    public final RelativeLayout rlPercent;

    /**
     * Not looked up by ID: bind assigns the root view itself here, so this field and getRoot()
     * refer to the same object.
     */
    public final RelativeLayout rlRoot;

    public final TextView tvHint;

    public final TextView tvLabelHint;

    public final TextView tvPercent;

    public final TextView tvRemain;

    public final TextView tvRemainHint;

    public final MarqueeTextView tvState;

    public final TextView tvTitle;

    public final RelativeLayout vheader;

    private FragmentOtaBinding(RelativeLayout rootView, ProgressWheel idProgresswheel, ImageView imgHint, LinearLayout layout1, RelativeLayout rlPercent, RelativeLayout rlRoot, TextView tvHint, TextView tvLabelHint, TextView tvPercent, TextView tvRemain, TextView tvRemainHint, MarqueeTextView tvState, TextView tvTitle, RelativeLayout vheader) {
        this.rootView = rootView;
        this.idProgresswheel = idProgresswheel;
        this.imgHint = imgHint;
        this.layout1 = layout1;
        this.rlPercent = rlPercent;
        this.rlRoot = rlRoot;
        this.tvHint = tvHint;
        this.tvLabelHint = tvLabelHint;
        this.tvPercent = tvPercent;
        this.tvRemain = tvRemain;
        this.tvRemainHint = tvRemainHint;
        this.tvState = tvState;
        this.tvTitle = tvTitle;
        this.vheader = vheader;
    }

    /**
     * Each step records in i the ID it is about to search, then tests the result. A null at any
     * step drops out of the nested ifs to the throw, where i names the missing child. Lookups use
     * findViewById on the root, which also searches deeper descendants. Each result is cast to its
     * declared widget type, so a child with the right ID but an unrelated class raises
     * ClassCastException rather than the missing-view error.
     */
    public static FragmentOtaBinding bind(View view) {
        int i = R.id.id_progresswheel;
        ProgressWheel progressWheel = (ProgressWheel)view.findViewById(R.id.id_progresswheel);
        if (progressWheel != null) {
            i = R.id.img_hint;
            ImageView imageView = (ImageView)view.findViewById(R.id.img_hint);
            if (imageView != null) {
                i = R.id.layout_1;
                LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.layout_1);
                if (linearLayout != null) {
                    i = R.id.rl_percent;
                    RelativeLayout relativeLayout1 = (RelativeLayout)view.findViewById(R.id.rl_percent);
                    if (relativeLayout1 != null) {
                        // The root is reused for rlRoot instead of being searched for, so no
                        // rl_root ID has to exist among the children.
                        RelativeLayout relativeLayout2 = (RelativeLayout)view;
                        i = R.id.tv_hint;
                        TextView textView = (TextView)view.findViewById(R.id.tv_hint);
                        if (textView != null) {
                            i = R.id.tv_label_hint;
                            TextView textView1 = (TextView)view.findViewById(R.id.tv_label_hint);
                            if (textView1 != null) {
                                i = R.id.tv_percent;
                                TextView textView2 = (TextView)view.findViewById(R.id.tv_percent);
                                if (textView2 != null) {
                                    i = R.id.tv_remain;
                                    TextView textView3 = (TextView)view.findViewById(R.id.tv_remain);
                                    if (textView3 != null) {
                                        i = R.id.tv_remain_hint;
                                        TextView textView4 = (TextView)view.findViewById(R.id.tv_remain_hint);
                                        if (textView4 != null) {
                                            i = R.id.tv_state;
                                            // tv_state must be a MarqueeTextView or a subclass of
                                            // it; an instance of any other class fails this cast.
                                            MarqueeTextView textView5 = (MarqueeTextView)view.findViewById(R.id.tv_state);
                                            if (textView5 != null) {
                                                i = R.id.tv_title;
                                                TextView textView6 = (TextView)view.findViewById(R.id.tv_title);
                                                if (textView6 != null) {
                                                    i = R.id.vheader;
                                                    RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.vheader);
                                                    if (relativeLayout != null)
                                                        return new FragmentOtaBinding((RelativeLayout)view, progressWheel, imageView, linearLayout, relativeLayout1, relativeLayout2, textView, textView1, textView2, textView3, textView4, textView5, textView6, relativeLayout);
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
        // Reached only when a lookup returned null. getResourceName turns the numeric ID held in i
        // into its full resource name for the message.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a parent and stays
     * detached.
     */
    public static FragmentOtaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters for the new root and
     * does not receive it. addView attaches the root only when attachToParent is true, which
     * therefore requires a non-null parent.
     */
    public static FragmentOtaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_ota, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
