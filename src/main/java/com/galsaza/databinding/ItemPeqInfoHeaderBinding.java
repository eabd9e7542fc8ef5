/*
 * Gives typed access to the item_peq_info_header layout: an ll_reset_save LinearLayout, a top_view
 * RelativeLayout, and two AutofitTextView widgets with ids tv_reset and tv_save, all under a
 * LinearLayout root. bind looks each child up in turn and records the id it is checking, so a
 * missing view is reported by name. inflate creates the layout and hands it to bind, and getRoot
 * returns the root that was bound.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import me.grantland.widget.AutofitTextView;

public final class ItemPeqInfoHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout llResetSave;
    public final RelativeLayout topView;
    /**
     * bind casts the found views to AutofitTextView from the me.grantland.widget library. If these
     * ids are declared with another class, the cast fails.
     */
    public final AutofitTextView tvReset;
    public final AutofitTextView tvSave;

    private ItemPeqInfoHeaderBinding(LinearLayout linearLayout, LinearLayout linearLayout2, RelativeLayout relativeLayout, AutofitTextView autofitTextView, AutofitTextView autofitTextView2) {
        this.rootView = linearLayout;
        this.llResetSave = linearLayout2;
        this.topView = relativeLayout;
        this.tvReset = autofitTextView;
        this.tvSave = autofitTextView2;
    }

    public static ItemPeqInfoHeaderBinding bind(View view) {
        // The checks run in order: ll_reset_save, top_view, tv_reset, tv_save. The first null
        // leaves i at that id for the message.
        int i = R.id.ll_reset_save;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_reset_save);
        if (linearLayout != null) {
            i = R.id.top_view;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_view);
            if (relativeLayout != null) {
                i = R.id.tv_reset;
                AutofitTextView autofitTextView = (AutofitTextView) view.findViewById(R.id.tv_reset);
                if (autofitTextView != null) {
                    i = R.id.tv_save;
                    AutofitTextView autofitTextView2 = (AutofitTextView) view.findViewById(R.id.tv_save);
                    if (autofitTextView2 != null) {
                        // The root cast runs last, only after all four children are found.
                        return new ItemPeqInfoHeaderBinding((LinearLayout) view, linearLayout, relativeLayout, autofitTextView, autofitTextView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPeqInfoHeaderBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null parent, so the root's layout params are not resolved against any
        // container. The three-argument form, given a parent, supplies them.
        return inflate(layoutInflater, null, false);
    }

    public static ItemPeqInfoHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // addView happens before bind, so with z true a layout missing a required child stays
        // attached to viewGroup when bind throws.
        View inflate = layoutInflater.inflate(R.layout.item_peq_info_header, viewGroup, false);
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
