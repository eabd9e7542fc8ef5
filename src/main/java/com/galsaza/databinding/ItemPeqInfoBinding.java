/*
 * Binds the item_peq_info layout: a LinearLayout root with a filter image, a filter container and
 * five text views for filter, freq, gain, num and q. bind resolves them one at a time in a fixed
 * order and builds the binding only when all seven lookups succeed. Otherwise it throws with the
 * id of the first view that is absent. The inflate overloads create the layout, attach it when
 * asked, and delegate to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPeqInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivFilter;
    public final LinearLayout llFilter;
    /**
     * Holds the same object as rootView, because bind passes the root LinearLayout for both.
     */
    public final LinearLayout llPeqContent;
    public final TextView tvFilter;
    public final TextView tvFreq;
    public final TextView tvGain;
    public final TextView tvNum;
    public final TextView tvQ;

    private ItemPeqInfoBinding(LinearLayout linearLayout, ImageView imageView, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.rootView = linearLayout;
        this.ivFilter = imageView;
        this.llFilter = linearLayout2;
        this.llPeqContent = linearLayout3;
        this.tvFilter = textView;
        this.tvFreq = textView2;
        this.tvGain = textView3;
        this.tvNum = textView4;
        this.tvQ = textView5;
    }

    public static ItemPeqInfoBinding bind(View view) {
        int i = R.id.iv_filter;
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_filter);
        if (imageView != null) {
            i = R.id.ll_filter;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
            if (linearLayout != null) {
                // The root is cast here, after the first two lookups. A root of another type
                // therefore fails with ClassCastException only once iv_filter and ll_filter have
                // been found. The cast result is reused for both rootView and llPeqContent.
                LinearLayout linearLayout2 = (LinearLayout) view;
                i = R.id.tv_filter;
                TextView textView = (TextView) view.findViewById(R.id.tv_filter);
                if (textView != null) {
                    i = R.id.tv_freq;
                    TextView textView2 = (TextView) view.findViewById(R.id.tv_freq);
                    if (textView2 != null) {
                        i = R.id.tv_gain;
                        TextView textView3 = (TextView) view.findViewById(R.id.tv_gain);
                        if (textView3 != null) {
                            i = R.id.tv_num;
                            TextView textView4 = (TextView) view.findViewById(R.id.tv_num);
                            if (textView4 != null) {
                                i = R.id.tv_q;
                                TextView textView5 = (TextView) view.findViewById(R.id.tv_q);
                                if (textView5 != null) {
                                    // The argument order must match the constructor: linearLayout
                                    // is the ll_filter child, and linearLayout2 is the root,
                                    // passed twice.
                                    return new ItemPeqInfoBinding(linearLayout2, imageView, linearLayout, linearLayout2, textView, textView2, textView3, textView4, textView5);
                                }
                            }
                        }
                    }
                }
            }
        }
        // i names the last id tried. For example, if everything through tv_gain is found and
        // tv_num is absent, the message ends with the resource name of R.id.tv_num.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPeqInfoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPeqInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // z true with a null viewGroup fails at addView. With z false the view comes back
        // unattached but with layout params taken from viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_peq_info, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
