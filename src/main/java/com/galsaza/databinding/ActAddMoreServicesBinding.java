/*
 * Binds the act_add_more_services layout to typed fields. Inflation goes through bind, which looks
 * up the feedback row and its text, two linear layouts, the content frame, the header and the
 * list, and aborts with a NullPointerException naming the first one it cannot find. The header
 * view is turned into a nested navigation-bar binding. vparentview is not looked up at all: it is
 * the root view cast to RelativeLayout, so it and getRoot refer to the same object.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActAddMoreServicesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout feedbackItem;
    @NonNull
    public final TextView feedbackName;
    @NonNull
    public final LinearLayout linearLayout1;
    @NonNull
    public final LinearLayout vbglayout;
    @NonNull
    public final FrameLayout vcontent;
    @NonNull
    public final ItemNavigationBarBinding vheader;
    @NonNull
    public final ListView vlist;
    @NonNull
    public final RelativeLayout vparentview;

    private ActAddMoreServicesBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout feedbackItem, @NonNull TextView feedbackName,
            @NonNull LinearLayout linearLayout1, @NonNull LinearLayout vbglayout,
            @NonNull FrameLayout vcontent, @NonNull ItemNavigationBarBinding vheader,
            @NonNull ListView vlist, @NonNull RelativeLayout vparentview) {
        this.rootView = rootView;
        this.feedbackItem = feedbackItem;
        this.feedbackName = feedbackName;
        this.linearLayout1 = linearLayout1;
        this.vbglayout = vbglayout;
        this.vcontent = vcontent;
        this.vheader = vheader;
        this.vlist = vlist;
        this.vparentview = vparentview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActAddMoreServicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAddMoreServicesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Real attachment happens through
        // addView, and only when asked, so attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.act_add_more_services, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAddMoreServicesBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order here decides which id is reported when several views are absent: the
        // first one checked that is missing wins. If feedback_item and vlist are both missing,
        // only feedback_item is named.
        missingId: {
            id = R.id.feedback_item;
            RelativeLayout feedbackItem = rootView.findViewById(id);
            if (feedbackItem == null) {
                break missingId;
            }

            id = R.id.feedback_name;
            TextView feedbackName = rootView.findViewById(id);
            if (feedbackName == null) {
                break missingId;
            }

            id = R.id.linearLayout1;
            LinearLayout linearLayout1 = rootView.findViewById(id);
            if (linearLayout1 == null) {
                break missingId;
            }

            id = R.id.vbglayout;
            LinearLayout vbglayout = rootView.findViewById(id);
            if (vbglayout == null) {
                break missingId;
            }

            id = R.id.vcontent;
            FrameLayout vcontent = rootView.findViewById(id);
            if (vcontent == null) {
                break missingId;
            }

            id = R.id.vheader;
            View vheader = rootView.findViewById(id);
            if (vheader == null) {
                break missingId;
            }
            // ItemNavigationBarBinding.bind is reached only after vheader passed its null check.
            // Any failure inside it comes from that nested binding rather than from this block's
            // missing-id path.
            ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

            id = R.id.vlist;
            ListView vlist = rootView.findViewById(id);
            if (vlist == null) {
                break missingId;
            }

            // The root itself serves as vparentview, so no findViewById call or null check is
            // needed. This cast and the one below fail with ClassCastException if the root is not
            // a RelativeLayout.
            RelativeLayout vparentview = (RelativeLayout) rootView;

            return new ActAddMoreServicesBinding((RelativeLayout) rootView, feedbackItem,
                    feedbackName, linearLayout1, vbglayout, vcontent, binding_vheader, vlist,
                    vparentview);
        }
        // Reached only through a break, with id still set to the view that was not found. The
        // resource name is appended to the fixed message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
