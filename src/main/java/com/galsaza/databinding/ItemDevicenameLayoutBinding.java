/*
 * Binds item_devicename_layout, a RelativeLayout holding a header container, a divider view, a
 * back area with a Button, and a name TextView. The inflate overloads inflate the layout and pass
 * it to bind. bind checks the five children in order and throws on the first one absent, so a
 * built binding has every field set.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDevicenameLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * A RelativeLayout found by the header ID, distinct from rootView unless the root itself
     * carries that ID.
     */
    @NonNull
    public final RelativeLayout header;
    /**
     * Typed as plain View, so any view class under header_end_line passes without a cast.
     */
    @NonNull
    public final View headerEndLine;
    @NonNull
    public final RelativeLayout rlBack;
    /**
     * The cast requires a Button or a subclass of it. Any other view under vback fails with
     * ClassCastException.
     */
    @NonNull
    public final Button vback;
    @NonNull
    public final TextView vname;

    private ItemDevicenameLayoutBinding(@NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull View view, @NonNull RelativeLayout relativeLayout3, @NonNull Button button, @NonNull TextView textView) {
        this.rootView = relativeLayout;
        this.header = relativeLayout2;
        this.headerEndLine = view;
        this.rlBack = relativeLayout3;
        this.vback = button;
        this.vname = textView;
    }

    @NonNull
    public static ItemDevicenameLayoutBinding bind(@NonNull View view) {
        int missingId;
        // Checked in order header, header_end_line, rl_back, vback, vname. With rl_back and vname
        // both missing, rl_back is the ID reported.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.header);
        if (relativeLayout != null) {
            View findViewById = view.findViewById(R.id.header_end_line);
            if (findViewById != null) {
                RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.rl_back);
                if (relativeLayout2 != null) {
                    Button button = (Button) view.findViewById(R.id.vback);
                    if (button != null) {
                        TextView textView = (TextView) view.findViewById(R.id.vname);
                        if (textView != null) {
                            // The root cast to RelativeLayout comes after all five children are
                            // found.
                            return new ItemDevicenameLayoutBinding((RelativeLayout) view, relativeLayout, findViewById, relativeLayout2, button, textView);
                        }
                        missingId = R.id.vname;
                    } else {
                        missingId = R.id.vback;
                    }
                } else {
                    missingId = R.id.rl_back;
                }
            } else {
                missingId = R.id.header_end_line;
            }
        } else {
            missingId = R.id.header;
        }
        // Produces a NullPointerException whose message holds the resource name of the first
        // absent ID.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDevicenameLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent and no attachment. The caller places the returned root itself.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDevicenameLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent gives layout parameters only. Adding to it happens below, and only when z is
        // true.
        View inflate = layoutInflater.inflate(R.layout.item_devicename_layout, viewGroup, false);
        // A null viewGroup with z as true throws a NullPointerException at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
