/*
 * Gives typed access to the fragment_nas_home_music_share layout: a RelativeLayout root with one
 * RecyclerView, rv. inflate inflates the layout, optionally attaches it, and delegates to bind.
 * bind throws a NullPointerException with the resource name when rv cannot be found.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentNasHomeMusicShareBinding implements ViewBinding {
    /**
     * Root view returned by getRoot. It must be a RelativeLayout for bind's cast to succeed.
     */
    private final RelativeLayout rootView;

    public final RecyclerView rv;

    private FragmentNasHomeMusicShareBinding(RelativeLayout rootView,
            RecyclerView rv) {
        this.rootView = rootView;
        this.rv = rv;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentNasHomeMusicShareBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rv;
            // The search includes the root's descendants, so rv may sit at any depth below the
            // root.
            RecyclerView rv = rootView.findViewById(id);
            if (rv == null) {
                break missingId;
            }

            // Reached only with rv found. A root of the wrong type throws ClassCastException here.
            return new FragmentNasHomeMusicShareBinding((RelativeLayout) rootView, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentNasHomeMusicShareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNasHomeMusicShareBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.fragment_nas_home_music_share, parent, false);
        if (attachToParent) {
            // Manual attach. This path requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }
}
