/*
 * Binds the item_home_music_share_virtual_folder layout, a RelativeLayout root holding a bottom
 * line view, an icon and a title, into one holder object. inflate builds the view tree and hands
 * it to bind, which looks the three children up in a fixed order and fails on the first that is
 * missing. rootContainer is the root itself, cast rather than looked up.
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

public final class ItemHomeMusicShareVirtualFolderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final TextView title;

    private ItemHomeMusicShareVirtualFolderBinding(@NonNull RelativeLayout rootView,
            @NonNull View bottomLine, @NonNull ImageView icon,
            @NonNull RelativeLayout rootContainer, @NonNull TextView title) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.icon = icon;
        this.rootContainer = rootContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeMusicShareVirtualFolderBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so when any check below breaks out, the message names
        // exactly the view that was not found. For example, with bottomLine and icon present but
        // no title, the exception names R.id.title.
        int id;
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = rootView.findViewById(id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            // The cast happens only after bottomLine and icon are found. With a root of another
            // type, a missing bottomLine or icon is therefore reported first; otherwise this line
            // throws ClassCastException.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new ItemHomeMusicShareVirtualFolderBinding((RelativeLayout) rootView, bottomLine,
                    icon, rootContainer, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemHomeMusicShareVirtualFolderBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no layout params from a container and is left
        // detached, so callers must add it to a parent themselves.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemHomeMusicShareVirtualFolderBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_home_music_share_virtual_folder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
