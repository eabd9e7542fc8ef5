/*
 * Binds the views of item_airplay_of_audio_output, one casting-type row, into typed fields.
 * inflate expands the layout unattached, adds it to the parent only when asked, and passes the
 * root to bind. bind checks seven required ids in order and either builds the binding or throws a
 * NullPointerException. Each lookup searches the whole hierarchy under the root, so views at any
 * depth are found directly from it.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

/**
 * Holds the views of item_airplay_of_audio_output, one casting-type row: its top divider, the
 * title and speaker names in the centre container, the choose icon, the volume icon and the
 * change/select text.
 */
public final class ItemAirplayOfAudioOutputBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView airplayChange;
    @NonNull
    public final ImageView airplayChoose;
    @NonNull
    public final TextView airplaySpeakerNames;
    @NonNull
    public final TextView airplayTitle;
    @NonNull
    public final ImageView airplayVolume;
    @NonNull
    public final LinearLayout centerContainer;
    /**
     * Typed as a plain View, so a view of any class under top_divider satisfies the lookup.
     */
    @NonNull
    public final View topDivider;

    private ItemAirplayOfAudioOutputBinding(@NonNull RelativeLayout rootView, @NonNull TextView airplayChange, @NonNull ImageView airplayChoose, @NonNull TextView airplaySpeakerNames, @NonNull TextView airplayTitle, @NonNull ImageView airplayVolume, @NonNull LinearLayout centerContainer, @NonNull View topDivider) {
        this.rootView = rootView;
        this.airplayChange = airplayChange;
        this.airplayChoose = airplayChoose;
        this.airplaySpeakerNames = airplaySpeakerNames;
        this.airplayTitle = airplayTitle;
        this.airplayVolume = airplayVolume;
        this.centerContainer = centerContainer;
        this.topDivider = topDivider;
    }

    /**
     * Returns the row's RelativeLayout root, the view to hand to a list or parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAirplayOfAudioOutputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding by hand keeps the return value the row itself;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_airplay_of_audio_output, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAirplayOfAudioOutputBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break reports the first view that was not found.
        missingId: {
            id = R.id.airplay_change;
            TextView airplayChange = rootView.findViewById(id);
            if (airplayChange == null) {
                break missingId;
            }

            id = R.id.airplay_choose;
            // A view under airplay_choose that is not an ImageView throws ClassCastException at
            // this assignment instead of reaching the missing-view message.
            ImageView airplayChoose = rootView.findViewById(id);
            if (airplayChoose == null) {
                break missingId;
            }

            id = R.id.airplay_speaker_names;
            TextView airplaySpeakerNames = rootView.findViewById(id);
            if (airplaySpeakerNames == null) {
                break missingId;
            }

            id = R.id.airplay_title;
            TextView airplayTitle = rootView.findViewById(id);
            if (airplayTitle == null) {
                break missingId;
            }

            id = R.id.airplay_volume;
            ImageView airplayVolume = rootView.findViewById(id);
            if (airplayVolume == null) {
                break missingId;
            }

            id = R.id.center_container;
            LinearLayout centerContainer = rootView.findViewById(id);
            if (centerContainer == null) {
                break missingId;
            }

            // Last of the seven lookups; passing it means every required view exists.
            id = R.id.top_divider;
            View topDivider = rootView.findViewById(id);
            if (topDivider == null) {
                break missingId;
            }

            // The row's root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemAirplayOfAudioOutputBinding((RelativeLayout) rootView, airplayChange, airplayChoose, airplaySpeakerNames, airplayTitle, airplayVolume, centerContainer, topDivider);
        }
        // Resolves the failed id to its package:id/name string for the exception message, for
        // example ending in id/center_container when that container is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
