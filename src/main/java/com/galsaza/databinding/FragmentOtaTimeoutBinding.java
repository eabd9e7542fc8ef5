/*
 * Binds the six children of the fragment_ota_timeout layout: a next button, an error image, two
 * error texts, a title and a vheader header. inflate builds the tree and delegates to bind. bind
 * returns a binding only when all six are found under a RelativeLayout root; otherwise it throws,
 * naming the first missing ID.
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

public final class FragmentOtaTimeoutBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnNext;

    public final ImageView imgError;

    public final TextView tvError;

    public final TextView tvErrorHint;

    public final TextView tvTitle;

    public final RelativeLayout vheader;

    private FragmentOtaTimeoutBinding(RelativeLayout rootView, Button btnNext, ImageView imgError, TextView tvError, TextView tvErrorHint, TextView tvTitle, RelativeLayout vheader) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgError = imgError;
        this.tvError = tvError;
        this.tvErrorHint = tvErrorHint;
        this.tvTitle = tvTitle;
        this.vheader = vheader;
    }

    /**
     * Lookups follow the constructor's parameter order, and i is updated before each one. For
     * example, if only vheader is missing, all five earlier checks pass, i equals R.id.vheader,
     * and the throw names it. A child found with the right ID but the wrong class fails its cast
     * before any null check.
     */
    public static FragmentOtaTimeoutBinding bind(View view) {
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
                        i = R.id.tv_title;
                        TextView title = (TextView)view.findViewById(R.id.tv_title);
                        if (title != null) {
                            i = R.id.vheader;
                            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.vheader);
                            if (relativeLayout != null)
                                return new FragmentOtaTimeoutBinding((RelativeLayout)view, next, error, error2, error3, title, relativeLayout);
                        }
                    }
                }
            }
        }
        // Reached from whichever nested check failed, with i holding that check's ID.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static FragmentOtaTimeoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout parameters during inflation. It is attached through
     * addView only when attachToParent is true, and that case requires a non-null parent.
     */
    public static FragmentOtaTimeoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_ota_timeout, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Same object that bind received as its view argument.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
