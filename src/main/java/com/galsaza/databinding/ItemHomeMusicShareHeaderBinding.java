/*
 * Holds direct references to the views of the item_home_music_share_header layout, a
 * RelativeLayout whose only looked-up child is the title TextView. Both inflate overloads end in
 * bind, which casts the root, looks up the title, and then either returns a new holder or throws.
 * The constructor is private, so bind is the only way an instance is built from outside this
 * class. rootContainer and the private root are the same RelativeLayout object, so getRoot and
 * rootContainer can be used interchangeably.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemHomeMusicShareHeaderBinding implements ViewBinding {
    /** The root. */
    @NonNull
    private final RelativeLayout rootView;

    /** The root container. */
    @NonNull
    public final RelativeLayout rootContainer;

    /** The title text view. */
    @NonNull
    public final TextView title;

    private ItemHomeMusicShareHeaderBinding(@NonNull RelativeLayout rootView,
                                            @NonNull RelativeLayout rootContainer,
                                            @NonNull TextView title) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /** Parse the XML to map view IDs to the corresponding views. */
    @NonNull
    public static ItemHomeMusicShareHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a RelativeLayout fails here
            // with ClassCastException rather than with the missing-view message.
            RelativeLayout rootContainer = (RelativeLayout) rootView;
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            // A null result means no view with this id exists under rootView. Breaking out of the
            // block leaves id set to the title id, which the code after the block turns into a
            // resource name for the exception.
            if (title == null) {
                break missingId;
            }
            return new ItemHomeMusicShareHeaderBinding((RelativeLayout) rootView, rootContainer, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** Parse the XML to get a {@link ItemHomeMusicShareHeaderBinding} instance for this layout file. */
    @NonNull
    public static ItemHomeMusicShareHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /** Parse the XML to get a {@link ItemHomeMusicShareHeaderBinding} instance for this layout file. */
    @NonNull
    public static ItemHomeMusicShareHeaderBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attach false lets the inflater derive layout params from
        // parent without adding the view; attaching is done by hand just below. With
        // attachToParent true, parent must be non-null or addView throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.item_home_music_share_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
