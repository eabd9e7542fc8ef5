/*
 * Binds the fragment_nas_home layout: a LinearLayout root holding a FrameLayout and an
 * IndexProgressView. bind looks up fragmentContainer first, then progressView, and throws a
 * NullPointerException naming the first missing id. inflate builds the tree unattached, optionally
 * adds it to a parent, and hands it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexProgressView;

public final class FragmentNasHomeBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout fragmentContainer;

    /**
     * The assignment in bind casts the found view to IndexProgressView. A different view type
     * under this id throws ClassCastException rather than the missing-view error.
     */
    public final IndexProgressView progressView;

    private FragmentNasHomeBinding(LinearLayout rootView,
            FrameLayout fragmentContainer, IndexProgressView progressView) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.progressView = progressView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentNasHomeBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Checked first, so if both children are absent the message names fragmentContainer
            // only.
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // id is reassigned before this lookup, so a break here reports progressView rather
            // than fragmentContainer.
            id = R.id.progressView;
            IndexProgressView progressView = rootView.findViewById(id);
            if (progressView == null) {
                break missingId;
            }

            // Both children are non-null here. The root must still be a LinearLayout for the cast
            // to succeed.
            return new FragmentNasHomeBinding((LinearLayout) rootView, fragmentContainer,
                    progressView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentNasHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNasHomeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the return value is the layout root, not parent.
        View root = inflater.inflate(R.layout.fragment_nas_home, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
