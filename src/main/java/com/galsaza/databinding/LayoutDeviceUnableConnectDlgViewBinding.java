/*
 * Binds the layout_device_unable_connect_dlg_view layout, a RelativeLayout root with two inner
 * RelativeLayouts and an included header, into fields. inflate inflates the layout, optionally
 * adds it to the parent and calls bind. bind looks up container, content_layout and vheader in
 * that order, and throws a NullPointerException naming the first one missing. The header is
 * exposed as an ItemNavigationLayoutBinding built over the found view.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutDeviceUnableConnectDlgViewBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ItemNavigationLayoutBinding vheader;

    private LayoutDeviceUnableConnectDlgViewBinding(@NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull RelativeLayout relativeLayout3, @NonNull ItemNavigationLayoutBinding itemNavigationLayoutBinding) {
        this.rootView = relativeLayout;
        this.container = relativeLayout2;
        this.contentLayout = relativeLayout3;
        this.vheader = itemNavigationLayoutBinding;
    }

    @NonNull
    public static LayoutDeviceUnableConnectDlgViewBinding bind(@NonNull View view) {
        // i is reassigned before each lookup so the throw names the ID that failed. For example,
        // with container present and content_layout absent, the message carries content_layout's
        // resource name and vheader is never looked up.
        int i = R.id.container;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.container);
        if (relativeLayout != null) {
            i = R.id.content_layout;
            RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.content_layout);
            if (relativeLayout2 != null) {
                i = R.id.vheader;
                View findViewById = view.findViewById(R.id.vheader);
                if (findViewById != null) {
                    return new LayoutDeviceUnableConnectDlgViewBinding((RelativeLayout) view, relativeLayout, relativeLayout2, ItemNavigationLayoutBinding.bind(findViewById));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutDeviceUnableConnectDlgViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeviceUnableConnectDlgViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_device_unable_connect_dlg_view, viewGroup, false);
        // When z is true, the layout is added to viewGroup before bind runs, so viewGroup must not
        // be null in that case.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
