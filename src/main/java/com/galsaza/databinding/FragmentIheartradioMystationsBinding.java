/*
 * Turns the fragment_iheartradio_mystations layout into a typed binding. inflate builds the view
 * tree and may attach it to a parent, then passes it to bind. bind finds the single RecyclerView
 * and throws if it is missing. The root view must be a RelativeLayout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentIheartradioMystationsBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot. The cast in bind requires it to be a
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final RecyclerView vlist;

    private FragmentIheartradioMystationsBinding(RelativeLayout rootView,
            RecyclerView vlist) {
        this.rootView = rootView;
        this.vlist = vlist;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentIheartradioMystationsBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.vlist;
            RecyclerView vlist = rootView.findViewById(id);
            if (vlist == null) {
                // Leaving the labelled block skips the return, so control falls through to the
                // code that turns the stored id into a resource name for the exception.
                break missingId;
            }

            return new FragmentIheartradioMystationsBinding((RelativeLayout) rootView, vlist);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentIheartradioMystationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentIheartradioMystationsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, while
        // parent still supplies layout params. Attaching is then done by hand just below.
        View root = inflater.inflate(R.layout.fragment_iheartradio_mystations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
