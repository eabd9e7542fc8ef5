/*
 * Binds the layout_device_mesh_wireless_root_dlg_view layout, a RelativeLayout root holding a
 * content RelativeLayout and an included header, into fields. inflate inflates the layout,
 * optionally adds it to the parent, then calls bind. bind finds content_layout and then vheader by
 * ID, and throws naming the first one missing. The header view is wrapped in an
 * ItemNavigationLayoutBinding rather than stored directly.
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

public final class LayoutDeviceMeshWirelessRootDlgViewBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ItemNavigationLayoutBinding vheader;

    private LayoutDeviceMeshWirelessRootDlgViewBinding(@NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull ItemNavigationLayoutBinding itemNavigationLayoutBinding) {
        this.rootView = relativeLayout;
        this.contentLayout = relativeLayout2;
        this.vheader = itemNavigationLayoutBinding;
    }

    @NonNull
    public static LayoutDeviceMeshWirelessRootDlgViewBinding bind(@NonNull View view) {
        // i follows the current lookup: it is R.id.content_layout when that view is absent, and
        // R.id.vheader when content_layout was found but vheader was not.
        int i = R.id.content_layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        if (relativeLayout != null) {
            i = R.id.vheader;
            View findViewById = view.findViewById(R.id.vheader);
            if (findViewById != null) {
                // The nested binding is built from the found header view only after both lookups
                // succeed.
                return new LayoutDeviceMeshWirelessRootDlgViewBinding((RelativeLayout) view, relativeLayout, ItemNavigationLayoutBinding.bind(findViewById));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutDeviceMeshWirelessRootDlgViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeviceMeshWirelessRootDlgViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_device_mesh_wireless_root_dlg_view, viewGroup, false);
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
