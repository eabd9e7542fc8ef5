/*
 * Holds typed references to the views of the act_about_device layout so callers can reach them
 * without repeated lookups. Both inflate methods build the view tree and pass it to bind. bind
 * finds each required child by id, wraps the header view in its own nested binding, and stores
 * everything in final fields. getRoot returns the outer RelativeLayout. A caller that already has
 * the tree can call bind directly and skip inflation.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActAboutDeviceBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final RelativeLayout vcontent;
    @NonNull
    public final ItemNavigationBarBinding vheader;
    @NonNull
    public final ListView vlist;

    private ActAboutDeviceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLogo,
            @NonNull RelativeLayout vcontent, @NonNull ItemNavigationBarBinding vheader,
            @NonNull ListView vlist) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.vcontent = vcontent;
        this.vheader = vheader;
        this.vlist = vlist;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActAboutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAboutDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Attaching is
        // left to the explicit addView below, so when attachToParent is true the parent must not
        // be null.
        View root = inflater.inflate(R.layout.act_about_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAboutDeviceBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id looked up last, so a break out of this block leaves it naming the
        // first missing view in lookup order. For example, if iv_logo is found but vcontent is
        // not, the exception names vcontent.
        missingId: {
            id = R.id.iv_logo;
            ImageView ivLogo = rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.vcontent;
            RelativeLayout vcontent = rootView.findViewById(id);
            if (vcontent == null) {
                break missingId;
            }

            id = R.id.vheader;
            View vheader = rootView.findViewById(id);
            if (vheader == null) {
                break missingId;
            }
            // The header is wrapped only after its null check, so the nested bind never receives
            // null.
            ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

            id = R.id.vlist;
            ListView vlist = rootView.findViewById(id);
            if (vlist == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new ActAboutDeviceBinding((RelativeLayout) rootView, ivLogo, vcontent,
                    binding_vheader, vlist);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
