/*
 * Binds the layout_dlg_privacy layout, a RelativeLayout root holding a LinearLayout, an info
 * TextView, two Buttons and two plain Views, into fields. inflate inflates the layout, optionally
 * adds it to the parent and calls bind. bind looks up six children by ID in a fixed order and
 * throws a NullPointerException naming the first missing one. split and vline1 are kept as plain
 * View, so any View type at those IDs is accepted.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutDlgPrivacyBinding implements ViewBinding {

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View split;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final Button vcancel;

    @NonNull
    public final Button vconfirm;

    @NonNull
    public final View vline1;

    private LayoutDlgPrivacyBinding(@NonNull RelativeLayout relativeLayout, @NonNull LinearLayout linearLayout, @NonNull View view, @NonNull TextView textView, @NonNull Button button, @NonNull Button button2, @NonNull View view2) {
        this.rootView = relativeLayout;
        this.linearLayout1 = linearLayout;
        this.split = view;
        this.tvInfo = textView;
        this.vcancel = button;
        this.vconfirm = button2;
        this.vline1 = view2;
    }

    @NonNull
    public static LayoutDlgPrivacyBinding bind(@NonNull View view) {
        // The order is linearLayout1, split, tv_info, vcancel, vconfirm, vline1, and i is set just
        // before each. For example, if both buttons are absent, only vcancel is reported, because
        // the search stops at the first null.
        int i = R.id.linearLayout1;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        if (linearLayout != null) {
            i = R.id.split;
            // There is no cast here, so split only needs to exist; the typed lookups fail with
            // ClassCastException if the view at the ID is of another type.
            View findViewById = view.findViewById(R.id.split);
            if (findViewById != null) {
                i = R.id.tv_info;
                TextView textView = (TextView) view.findViewById(R.id.tv_info);
                if (textView != null) {
                    i = R.id.vcancel;
                    Button button = (Button) view.findViewById(R.id.vcancel);
                    if (button != null) {
                        i = R.id.vconfirm;
                        Button button2 = (Button) view.findViewById(R.id.vconfirm);
                        if (button2 != null) {
                            i = R.id.vline1;
                            View findViewById2 = view.findViewById(R.id.vline1);
                            if (findViewById2 != null) {
                                // The root cast happens last, after all six lookups.
                                return new LayoutDlgPrivacyBinding((RelativeLayout) view, linearLayout, findViewById, textView, button, button2, findViewById2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutDlgPrivacyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDlgPrivacyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_dlg_privacy, viewGroup, false);
        if (z) {
            // This runs only when z is true, and then viewGroup must be non-null.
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
