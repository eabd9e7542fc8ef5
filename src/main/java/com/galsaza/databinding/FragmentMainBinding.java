/*
 * Binds the fragment_main layout, a LinearLayout holding one Button and three EditText fields.
 * bind resolves the four children in declaration order and throws a NullPointerException naming
 * the first id it cannot find. Only when all four are present does it build the binding. inflate
 * inflates the layout unattached, optionally adds it to a parent, then delegates to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentMainBinding implements ViewBinding {
    /**
     * Root of the bound tree. The cast in bind fails with ClassCastException unless it is a
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final Button vcommitEg2;

    public final EditText vinpwdApEg2;

    public final EditText vinssidEg2;

    public final EditText vinssidPrefix;

    private FragmentMainBinding(LinearLayout rootView, Button vcommitEg2,
            EditText vinpwdApEg2, EditText vinssidEg2,
            EditText vinssidPrefix) {
        this.rootView = rootView;
        this.vcommitEg2 = vcommitEg2;
        this.vinpwdApEg2 = vinpwdApEg2;
        this.vinssidEg2 = vinssidEg2;
        this.vinssidPrefix = vinssidPrefix;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMainBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // First lookup. If it and later ids are all missing, only vcommit_eg2 is reported,
            // because the block exits at the first failure.
            id = R.id.vcommit_eg2;
            Button vcommitEg2 = rootView.findViewById(id);
            if (vcommitEg2 == null) {
                break missingId;
            }

            id = R.id.vinpwd_ap_eg2;
            // The assignment casts the found view to EditText. A view of another type with this id
            // throws ClassCastException instead of breaking out.
            EditText vinpwdApEg2 = rootView.findViewById(id);
            if (vinpwdApEg2 == null) {
                break missingId;
            }

            id = R.id.vinssid_eg2;
            EditText vinssidEg2 = rootView.findViewById(id);
            if (vinssidEg2 == null) {
                break missingId;
            }

            id = R.id.vinssid_prefix;
            EditText vinssidPrefix = rootView.findViewById(id);
            if (vinssidPrefix == null) {
                break missingId;
            }

            // Every field passed here is non-null, so code reading the binding never needs null
            // checks.
            return new FragmentMainBinding((LinearLayout) rootView, vcommitEg2, vinpwdApEg2,
                    vinssidEg2, vinssidPrefix);
        }
        // Runs only after a break, with id still holding the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the LinearLayout root that bind casts.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            // Adds the root by hand. parent must be non-null on this path.
            parent.addView(root);
        }
        return bind(root);
    }
}
