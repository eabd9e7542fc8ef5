/*
 * Gives typed access to the views of the act_about_device_new layout, which has the same children
 * as the plain about-device binding. Inflation goes through bind. bind checks that the logo,
 * content, header and list views exist, builds a nested navigation-bar binding from the header,
 * and keeps all of them in final fields next to the RelativeLayout root. Callers holding an
 * existing tree can call bind on its own.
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

public final class ActAboutDeviceNewBinding implements ViewBinding {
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

    private ActAboutDeviceNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLogo,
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
    public static ActAboutDeviceNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAboutDeviceNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view afterwards means a null parent
        // works only when attachToParent is false; otherwise addView fails with
        // NullPointerException.
        View root = inflater.inflate(R.layout.act_about_device_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAboutDeviceNewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, and a missing view breaks out of the labeled block, so
        // the code after it reports exactly the id that failed. Later lookups are skipped, so only
        // the first absent view is named.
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
            // The nested binding is built from the found header view, so its own child checks run
            // before vlist is looked up.
            ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

            id = R.id.vlist;
            ListView vlist = rootView.findViewById(id);
            if (vlist == null) {
                break missingId;
            }

            return new ActAboutDeviceNewBinding((RelativeLayout) rootView, ivLogo, vcontent,
                    binding_vheader, vlist);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // identifies the missing view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
