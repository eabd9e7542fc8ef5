/*
 * Binds the act_add_more_services_orbitsound layout to typed fields. Unlike the other
 * add-more-services bindings, it builds no nested binding: the header is kept as a plain
 * RelativeLayout, and the back button, title, intro text, version row, feedback row, more button,
 * content frame and list are all looked up directly from the root. bind checks all thirteen
 * children in a fixed order and throws a NullPointerException naming the first one it cannot find.
 * Only after every check passes does it build the binding through the private constructor.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActAddMoreServicesOrbitsoundBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout feedbackItem;
    @NonNull
    public final TextView feedbackName;
    @NonNull
    public final RelativeLayout rlIntro;
    @NonNull
    public final TextView txtMoreService;
    @NonNull
    public final Button vback;
    @NonNull
    public final FrameLayout vcontent;
    @NonNull
    public final RelativeLayout versionItem;
    @NonNull
    public final TextView versionName;
    @NonNull
    public final RelativeLayout vheader;
    @NonNull
    public final ListView vlist;
    @NonNull
    public final Button vmore;
    @NonNull
    public final TextView vtitle;
    @NonNull
    public final TextView vtxtIntroducation;

    private ActAddMoreServicesOrbitsoundBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout feedbackItem, @NonNull TextView feedbackName,
            @NonNull RelativeLayout rlIntro, @NonNull TextView txtMoreService,
            @NonNull Button vback, @NonNull FrameLayout vcontent,
            @NonNull RelativeLayout versionItem, @NonNull TextView versionName,
            @NonNull RelativeLayout vheader, @NonNull ListView vlist, @NonNull Button vmore,
            @NonNull TextView vtitle, @NonNull TextView vtxtIntroducation) {
        this.rootView = rootView;
        this.feedbackItem = feedbackItem;
        this.feedbackName = feedbackName;
        this.rlIntro = rlIntro;
        this.txtMoreService = txtMoreService;
        this.vback = vback;
        this.vcontent = vcontent;
        this.versionItem = versionItem;
        this.versionName = versionName;
        this.vheader = vheader;
        this.vlist = vlist;
        this.vmore = vmore;
        this.vtitle = vtitle;
        this.vtxtIntroducation = vtxtIntroducation;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActAddMoreServicesOrbitsoundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAddMoreServicesOrbitsoundBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. The explicit addView
        // attaches the view when attachToParent is true, and in that case a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.act_add_more_services_orbitsound, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAddMoreServicesOrbitsoundBinding bind(@NonNull View rootView) {
        int id;
        // Every step writes its id into id before calling findViewById, so a break out of this
        // block carries the id of the view that was absent. With thirteen checks in sequence, only
        // the first missing one is reported. For example, if rl_intro and vmore are both absent,
        // the exception names rl_intro, because it is checked earlier.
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

            id = R.id.rl_intro;
            RelativeLayout rlIntro = rootView.findViewById(id);
            if (rlIntro == null) {
                break missingId;
            }

            id = R.id.txt_more_service;
            TextView txtMoreService = rootView.findViewById(id);
            if (txtMoreService == null) {
                break missingId;
            }

            id = R.id.vback;
            Button vback = rootView.findViewById(id);
            if (vback == null) {
                break missingId;
            }

            id = R.id.vcontent;
            FrameLayout vcontent = rootView.findViewById(id);
            if (vcontent == null) {
                break missingId;
            }

            id = R.id.version_item;
            RelativeLayout versionItem = rootView.findViewById(id);
            if (versionItem == null) {
                break missingId;
            }

            id = R.id.version_name;
            TextView versionName = rootView.findViewById(id);
            if (versionName == null) {
                break missingId;
            }

            id = R.id.vheader;
            // vheader is found and stored as a plain RelativeLayout with no nested binding. Its
            // children are not checked here, and the header's own controls such as vback and
            // vtitle are looked up separately from the root.
            RelativeLayout vheader = rootView.findViewById(id);
            if (vheader == null) {
                break missingId;
            }

            id = R.id.vlist;
            ListView vlist = rootView.findViewById(id);
            if (vlist == null) {
                break missingId;
            }

            id = R.id.vmore;
            Button vmore = rootView.findViewById(id);
            if (vmore == null) {
                break missingId;
            }

            id = R.id.vtitle;
            TextView vtitle = rootView.findViewById(id);
            if (vtitle == null) {
                break missingId;
            }

            id = R.id.vtxt_introducation;
            TextView vtxtIntroducation = rootView.findViewById(id);
            if (vtxtIntroducation == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout without a type check, so a layout with a
            // different root type throws ClassCastException here even though all children were
            // found.
            return new ActAddMoreServicesOrbitsoundBinding((RelativeLayout) rootView, feedbackItem,
                    feedbackName, rlIntro, txtMoreService, vback, vcontent, versionItem,
                    versionName, vheader, vlist, vmore, vtitle, vtxtIntroducation);
        }
        // Reached only by a break. getResourceName turns the stored numeric id into its
        // package:type/entry form, which is appended to the fixed message before the
        // NullPointerException is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
