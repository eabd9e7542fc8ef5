/*
 * Wraps the fragment_ota_2_timeout layout so callers reach each child through a typed field
 * instead of repeated lookups. Either inflate overload builds the view tree and passes it to bind.
 * bind looks up five children by ID and keeps the root as a RelativeLayout. A binding is returned
 * only when every child is found; the first absent one makes bind throw, naming that ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentOta2TimeoutBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnNext;

    public final ImageView imgError;

    public final TextView tvError;

    public final TextView tvErrorHint;

    public final RelativeLayout vtopHeader;

    private FragmentOta2TimeoutBinding(RelativeLayout rootView, Button btnNext, ImageView imgError, TextView tvError, TextView tvErrorHint, RelativeLayout vtopHeader) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgError = imgError;
        this.tvError = tvError;
        this.tvErrorHint = tvErrorHint;
        this.vtopHeader = vtopHeader;
    }

    /**
     * Looks up each child in a fixed order and stores the ID being searched in i before each call,
     * so i still holds that ID when a lookup returns null. For example, if btn_next and img_error
     * are found but tv_error is not, i is R.id.tv_error and the message ends with its resource
     * name. The view passed in must itself be a RelativeLayout, or the final cast fails.
     */
    public static FragmentOta2TimeoutBinding bind(View view) {
        int i = R.id.btn_next;
        Button next = (Button)view.findViewById(R.id.btn_next);
        if (next != null) {
            i = R.id.img_error;
            ImageView error = (ImageView)view.findViewById(R.id.img_error);
            if (error != null) {
                i = R.id.tv_error;
                TextView error2 = (TextView)view.findViewById(R.id.tv_error);
                if (error2 != null) {
                    i = R.id.tv_error_hint;
                    TextView error3 = (TextView)view.findViewById(R.id.tv_error_hint);
                    if (error3 != null) {
                        i = R.id.vtop_header;
                        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.vtop_header);
                        if (relativeLayout != null)
                            return new FragmentOta2TimeoutBinding((RelativeLayout)view, next, error, error2, error3, relativeLayout);
                    }
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static FragmentOta2TimeoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attachToRoot false, so it only supplies layout
     * parameters. The view is added by hand when attachToParent is true, and that case needs a
     * non-null parent.
     */
    public static FragmentOta2TimeoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_ota_2_timeout, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
