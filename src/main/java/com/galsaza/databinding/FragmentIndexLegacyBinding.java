/*
 * Wraps the fragment_index_legacy layout, a LinearLayout holding one RecyclerView named rv. bind
 * finds rv or throws a NullPointerException carrying its resource name. inflate builds the tree,
 * optionally attaches it, and delegates to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentIndexLegacyBinding implements ViewBinding {
    /**
     * Root of the tree. bind casts the incoming view to LinearLayout to fill this field.
     */
    private final LinearLayout rootView;

    public final RecyclerView rv;

    private FragmentIndexLegacyBinding(LinearLayout rootView, RecyclerView rv) {
        this.rootView = rootView;
        this.rv = rv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentIndexLegacyBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rv;
            RecyclerView rv = rootView.findViewById(id);
            if (rv == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view passed in is not a LinearLayout,
            // even when rv was found.
            return new FragmentIndexLegacyBinding((LinearLayout) rootView, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentIndexLegacyBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static FragmentIndexLegacyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the return value is the layout root that bind expects, not
        // the parent.
        View root = inflater.inflate(R.layout.fragment_index_legacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
