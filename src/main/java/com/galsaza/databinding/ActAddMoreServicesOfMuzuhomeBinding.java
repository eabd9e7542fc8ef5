/*
 * Binds the act_add_more_services_of_muzuhome layout to typed fields. Its layout includes the
 * add-more-services content layout, which bind wraps in an ActAddMoreServicesContentBinding before
 * checking the feedback row, linear layouts, content frame and header. The header is likewise
 * wrapped in a navigation-bar binding, and the RelativeLayout root doubles as vparentview. Callers
 * reach the included content's views through addMoreServicesContent's own fields rather than
 * directly from this class.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActAddMoreServicesOfMuzuhomeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ActAddMoreServicesContentBinding addMoreServicesContent;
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
    public final RelativeLayout vparentview;

    private ActAddMoreServicesOfMuzuhomeBinding(@NonNull RelativeLayout rootView,
            @NonNull ActAddMoreServicesContentBinding addMoreServicesContent,
            @NonNull RelativeLayout feedbackItem, @NonNull TextView feedbackName,
            @NonNull LinearLayout linearLayout1, @NonNull LinearLayout vbglayout,
            @NonNull FrameLayout vcontent, @NonNull ItemNavigationBarBinding vheader,
            @NonNull RelativeLayout vparentview) {
        this.rootView = rootView;
        this.addMoreServicesContent = addMoreServicesContent;
        this.feedbackItem = feedbackItem;
        this.feedbackName = feedbackName;
        this.linearLayout1 = linearLayout1;
        this.vbglayout = vbglayout;
        this.vcontent = vcontent;
        this.vheader = vheader;
        this.vparentview = vparentview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActAddMoreServicesOfMuzuhomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAddMoreServicesOfMuzuhomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent if one is given, but the view is attached only by the
        // addView call, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.act_add_more_services_of_muzuhome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAddMoreServicesOfMuzuhomeBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its id before searching, so the break path reports the first view
        // found missing. Views checked after it are not searched, so their absence goes unreported
        // until this one exists.
        missingId: {
            id = R.id.addMoreServicesContent;
            View addMoreServicesContent = rootView.findViewById(id);
            if (addMoreServicesContent == null) {
                break missingId;
            }
            // The nested bind runs its own six lookups on the included view and casts it to
            // LinearLayout. If one of its children is missing, it throws with that child's name
            // before this block checks feedback_item or anything after it.
            ActAddMoreServicesContentBinding binding_addMoreServicesContent = ActAddMoreServicesContentBinding.bind(addMoreServicesContent);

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
            // The header gets the same nested-binding treatment as the included content, but only
            // after its own null check has passed.
            ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

            // No lookup is done for vparentview: the root itself is cast to RelativeLayout, so it
            // is the same object getRoot returns.
            RelativeLayout vparentview = (RelativeLayout) rootView;

            // Both nested bindings are stored as fields, so callers reach views such as tabLayout
            // through addMoreServicesContent rather than from this class.
            return new ActAddMoreServicesOfMuzuhomeBinding((RelativeLayout) rootView,
                    binding_addMoreServicesContent, feedbackItem, feedbackName, linearLayout1,
                    vbglayout, vcontent, binding_vheader, vparentview);
        }
        // The id left by the failed step is turned into its resource name and added to the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
