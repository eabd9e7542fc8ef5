/*
 * Wraps the item_hw_error_info_tips layout in a holder exposing the riss_tips_rl container, the
 * vtipsClose image, and the vtipsTitle and vtipsSubTitle text views. bind checks these four
 * children in order and throws NullPointerException naming the first absent one; both inflate
 * overloads end in bind. The remoteBatteryTips field is not looked up by id: it is the root
 * RelativeLayout itself, so it and getRoot return the same object.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemHwErrorInfoTipsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout remoteBatteryTips;

    @NonNull
    public final RelativeLayout rissTipsRl;

    @NonNull
    public final ImageView vtipsClose;

    @NonNull
    public final TextView vtipsSubTitle;

    @NonNull
    public final TextView vtipsTitle;

    private ItemHwErrorInfoTipsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout remoteBatteryTips, @NonNull RelativeLayout rissTipsRl,
            @NonNull ImageView vtipsClose, @NonNull TextView vtipsSubTitle,
            @NonNull TextView vtipsTitle) {
        this.rootView = rootView;
        this.remoteBatteryTips = remoteBatteryTips;
        this.rissTipsRl = rissTipsRl;
        this.vtipsClose = vtipsClose;
        this.vtipsSubTitle = vtipsSubTitle;
        this.vtipsTitle = vtipsTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHwErrorInfoTipsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Casting the root first means a layout whose root is not a RelativeLayout throws
            // ClassCastException before any child is checked.
            RelativeLayout remoteBatteryTips = (RelativeLayout) rootView;

            // Lookup order decides which missing id is reported. If both vtipsClose and vtipsTitle
            // are absent, only vtipsClose reaches the message, because the block is left at the
            // first null.
            id = R.id.riss_tips_rl;
            RelativeLayout rissTipsRl = rootView.findViewById(id);
            if (rissTipsRl == null) {
                break missingId;
            }

            id = R.id.vtipsClose;
            ImageView vtipsClose = rootView.findViewById(id);
            if (vtipsClose == null) {
                break missingId;
            }

            id = R.id.vtipsSubTitle;
            TextView vtipsSubTitle = rootView.findViewById(id);
            if (vtipsSubTitle == null) {
                break missingId;
            }

            id = R.id.vtipsTitle;
            TextView vtipsTitle = rootView.findViewById(id);
            if (vtipsTitle == null) {
                break missingId;
            }

            return new ItemHwErrorInfoTipsBinding((RelativeLayout) rootView, remoteBatteryTips,
                    rissTipsRl, vtipsClose, vtipsSubTitle, vtipsTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the failure
        // text shows the readable id name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemHwErrorInfoTipsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemHwErrorInfoTipsBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_hw_error_info_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
