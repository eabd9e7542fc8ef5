/*
 * Gives typed access to the children of the fragment_ota_no_update layout. inflate creates the
 * tree and calls bind. bind looks up six children by ID and throws a NullPointerException naming
 * the first one that is absent. Otherwise it stores them together with the RelativeLayout root.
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

public final class FragmentOtaNoUpdateBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnNext;

    public final ImageView imgError;

    public final TextView tvTips;

    public final TextView tvTitle;

    public final TextView tvVersion;

    public final RelativeLayout vheader;

    private FragmentOtaNoUpdateBinding(RelativeLayout rootView, Button btnNext, ImageView imgError, TextView tvTips, TextView tvTitle, TextView tvVersion, RelativeLayout vheader) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgError = imgError;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
        this.vheader = vheader;
    }

    /**
     * i follows the lookup in progress. For example, with btn_next and img_error present but
     * tv_tips absent, the nested checks stop at tv_tips and the message names it; tv_title,
     * tv_version and vheader are never searched. The root cast happens only after all six lookups
     * succeed.
     */
    public static FragmentOtaNoUpdateBinding bind(View view) {
        int i = R.id.btn_next;
        Button next = (Button)view.findViewById(R.id.btn_next);
        if (next != null) {
            i = R.id.img_error;
            ImageView error = (ImageView)view.findViewById(R.id.img_error);
            if (error != null) {
                i = R.id.tv_tips;
                TextView tips = (TextView)view.findViewById(R.id.tv_tips);
                if (tips != null) {
                    i = R.id.tv_title;
                    TextView title = (TextView)view.findViewById(R.id.tv_title);
                    if (title != null) {
                        i = R.id.tv_version;
                        TextView version = (TextView)view.findViewById(R.id.tv_version);
                        if (version != null) {
                            i = R.id.vheader;
                            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.vheader);
                            if (relativeLayout != null)
                                return new FragmentOtaNoUpdateBinding((RelativeLayout)view, next, error, tips, title, version, relativeLayout);
                        }
                    }
                }
            }
        }
        // Converts the ID left in i into its resource name, so the error identifies the exact
        // missing child.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    /**
     * Passes false, so no parent is needed and the root is returned detached.
     */
    public static FragmentOtaNoUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent reaches parent.addView and fails. The one-argument
     * overload avoids this by passing false.
     */
    public static FragmentOtaNoUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_ota_no_update, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
