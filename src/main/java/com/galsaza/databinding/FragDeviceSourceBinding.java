/*
 * Binds the views of frag_device_source into typed fields. inflate expands the layout without
 * attaching it, adds it to the parent only when asked, and passes the root to bind. bind finds
 * each of the five required ids in the order written and either returns the binding or throws a
 * NullPointerException. That order decides which id is reported when several are absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

/**
 * Holds the views of frag_device_source: the clickable row with the source's title and
 * recommended name, and the auto-sense switch with its title. The root is a LinearLayout, so the
 * page's title bar can be inserted as its first child.
 */
public final class FragDeviceSourceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Switch recommendedSwitch;
    @NonNull
    public final TextView recommendedTitle;
    @NonNull
    public final RelativeLayout sourceContainer;
    @NonNull
    public final TextView sourceName;
    @NonNull
    public final TextView sourceTitle;

    private FragDeviceSourceBinding(@NonNull LinearLayout rootView, @NonNull Switch recommendedSwitch, @NonNull TextView recommendedTitle, @NonNull RelativeLayout sourceContainer, @NonNull TextView sourceName, @NonNull TextView sourceTitle) {
        this.rootView = rootView;
        this.recommendedSwitch = recommendedSwitch;
        this.recommendedTitle = recommendedTitle;
        this.sourceContainer = sourceContainer;
        this.sourceName = sourceName;
        this.sourceTitle = sourceTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragDeviceSourceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflating, so the returned binding's root is
        // always the inflated layout rather than the parent; a true flag requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.frag_device_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragDeviceSourceBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break reports the first view that was not found.
        missingId: {
            id = R.id.recommended_switch;
            // findViewById's generic return is cast to Switch on assignment, so a view of another
            // class under this id throws ClassCastException here rather than reaching the
            // missing-view message.
            Switch recommendedSwitch = rootView.findViewById(id);
            if (recommendedSwitch == null) {
                break missingId;
            }

            id = R.id.recommended_title;
            TextView recommendedTitle = rootView.findViewById(id);
            if (recommendedTitle == null) {
                break missingId;
            }

            id = R.id.source_container;
            RelativeLayout sourceContainer = rootView.findViewById(id);
            if (sourceContainer == null) {
                break missingId;
            }

            id = R.id.source_name;
            TextView sourceName = rootView.findViewById(id);
            if (sourceName == null) {
                break missingId;
            }

            id = R.id.source_title;
            TextView sourceTitle = rootView.findViewById(id);
            if (sourceTitle == null) {
                break missingId;
            }

            // Only reached once every lookup succeeded; the root must be a LinearLayout, or the
            // cast throws.
            return new FragDeviceSourceBinding((LinearLayout) rootView, recommendedSwitch, recommendedTitle, sourceContainer, sourceName, sourceTitle);
        }
        // Turns the stored id into its package:id/name resource name, for example ending in
        // id/source_title if that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
