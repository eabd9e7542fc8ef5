/*
 * Binds the views of frag_airplay_cast into typed fields. inflate expands the layout without
 * attaching it, adds it to the parent only when asked, and passes the root to bind. bind looks up
 * each required id in turn and either builds the binding or throws a NullPointerException. The
 * header is an included layout, so its view is bound again through ItemNavigationBarBinding and
 * kept as a nested binding.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

/**
 * Holds the views of frag_airplay_cast: the navigation header, the casting tips, and the speaker
 * list with its title and refresh icon. Every field is set once by bind and is non-null from
 * then on.
 */
public final class FragAirplayCastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView airplayTips;
    @NonNull
    public final RecyclerView speakerList;
    @NonNull
    public final TextView speakerListTitle;
    @NonNull
    public final ImageView speakerRefresh;
    /**
     * A nested binding for the included header, not a View; reach the header's views through it.
     */
    @NonNull
    public final ItemNavigationBarBinding vheader;

    private FragAirplayCastBinding(@NonNull LinearLayout rootView, @NonNull TextView airplayTips, @NonNull RecyclerView speakerList, @NonNull TextView speakerListTitle, @NonNull ImageView speakerRefresh, @NonNull ItemNavigationBarBinding vheader) {
        this.rootView = rootView;
        this.airplayTips = airplayTips;
        this.speakerList = speakerList;
        this.speakerListTitle = speakerListTitle;
        this.speakerRefresh = speakerRefresh;
        this.vheader = vheader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragAirplayCastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still lets parent supply the root's layout params, and
        // adding by hand keeps the return value the root rather than the parent; attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.frag_airplay_cast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragAirplayCastBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break reports the first view that was not found.
        missingId: {
            id = R.id.airplay_tips;
            TextView airplayTips = rootView.findViewById(id);
            if (airplayTips == null) {
                break missingId;
            }

            id = R.id.speaker_list;
            RecyclerView speakerList = rootView.findViewById(id);
            if (speakerList == null) {
                break missingId;
            }

            id = R.id.speaker_list_title;
            TextView speakerListTitle = rootView.findViewById(id);
            if (speakerListTitle == null) {
                break missingId;
            }

            id = R.id.speaker_refresh;
            ImageView speakerRefresh = rootView.findViewById(id);
            if (speakerRefresh == null) {
                break missingId;
            }

            id = R.id.vheader;
            View vheader = rootView.findViewById(id);
            if (vheader == null) {
                break missingId;
            }
            // findViewById returns the included layout's root, which is handed to the header's own
            // bind to fill its fields.
            ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new FragAirplayCastBinding((LinearLayout) rootView, airplayTips, speakerList, speakerListTitle, speakerRefresh, binding_vheader);
        }
        // getResourceName gives the full package:id/name form, for example ending in
        // id/speaker_list when the list is missing, and the exception message carries it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
