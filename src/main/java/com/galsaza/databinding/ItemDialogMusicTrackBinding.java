/*
 * Binds item_dialog_music_track, a RelativeLayout row with an icon ImageView and a title TextView,
 * to final fields. Both inflate overloads inflate the layout and end in bind, which either sets
 * both fields or throws, naming the absent ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDialogMusicTrackBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;

    /**
     * Private, so instances exist only after bind's null checks.
     */
    private ItemDialogMusicTrackBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = relativeLayout;
        this.icon = imageView;
        this.title = textView;
    }

    @NonNull
    public static ItemDialogMusicTrackBinding bind(@NonNull View view) {
        int missingId;
        // icon is checked before title. When both are missing, the message names icon.
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (imageView != null) {
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView != null) {
                // The root cast to RelativeLayout happens last, after both children are found. A
                // different root type fails here with ClassCastException.
                return new ItemDialogMusicTrackBinding((RelativeLayout) view, imageView, textView);
            }
            missingId = R.id.title;
        } else {
            missingId = R.id.icon;
        }
        // getResourceName supplies the package:type/entry form of the missing ID for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDialogMusicTrackBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent and no attachment. The caller adds the returned root where needed.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDialogMusicTrackBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates against viewGroup for layout parameters, with attachment always deferred to the
        // z check.
        View inflate = layoutInflater.inflate(R.layout.item_dialog_music_track, viewGroup, false);
        // z as true with a null viewGroup throws a NullPointerException at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
