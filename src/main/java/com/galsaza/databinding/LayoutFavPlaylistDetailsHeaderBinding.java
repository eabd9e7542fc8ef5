/*
 * Binds a layout with a RelativeLayout root and nine required children. Five have playlist_details
 * ids (one ImageView and four TextViews), and four are the ImageViews vicon1 to vicon4. Either
 * inflate overload builds the hierarchy and hands it to bind, which resolves each child by id and
 * returns a binding holding all nine, or throws naming the first one it could not find. The
 * private constructor is reached only from bind, so every public field is non-null once a binding
 * exists.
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

public final class LayoutFavPlaylistDetailsHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * playlistDetailsIcon and the four vicon fields are ImageViews, and the other four are
     * TextViews. bind casts each lookup to these types, so a layout view of an incompatible type
     * throws ClassCastException.
     */
    @NonNull
    public final ImageView playlistDetailsIcon;

    @NonNull
    public final TextView playlistDetailsMore;

    @NonNull
    public final TextView playlistDetailsShuffle;

    @NonNull
    public final TextView playlistDetailsSubtitle;

    @NonNull
    public final TextView playlistDetailsTitle;

    @NonNull
    public final ImageView vicon1;

    @NonNull
    public final ImageView vicon2;

    @NonNull
    public final ImageView vicon3;

    @NonNull
    public final ImageView vicon4;

    /**
     * The five ImageView and four TextView parameters must stay in the order bind passes them;
     * swapping two of the same type compiles but points a field at the wrong view.
     */
    private LayoutFavPlaylistDetailsHeaderBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView playlistDetailsIcon, @NonNull TextView playlistDetailsMore,
            @NonNull TextView playlistDetailsShuffle, @NonNull TextView playlistDetailsSubtitle,
            @NonNull TextView playlistDetailsTitle, @NonNull ImageView vicon1,
            @NonNull ImageView vicon2, @NonNull ImageView vicon3, @NonNull ImageView vicon4) {
        this.rootView = rootView;
        this.playlistDetailsIcon = playlistDetailsIcon;
        this.playlistDetailsMore = playlistDetailsMore;
        this.playlistDetailsShuffle = playlistDetailsShuffle;
        this.playlistDetailsSubtitle = playlistDetailsSubtitle;
        this.playlistDetailsTitle = playlistDetailsTitle;
        this.vicon1 = vicon1;
        this.vicon2 = vicon2;
        this.vicon3 = vicon3;
        this.vicon4 = vicon4;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFavPlaylistDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFavPlaylistDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root the parent's layout params
        // without attaching it. The addView below does the attach, which needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_fav_playlist_details_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFavPlaylistDetailsHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Lookups run in the order the fields are declared. If playlist_details_title and vicon3
        // are both missing, id is R.id.playlist_details_title at the break and vicon3 is never
        // searched for.
        missingId: {
            id = R.id.playlist_details_icon;
            ImageView playlistDetailsIcon = rootView.findViewById(id);
            if (playlistDetailsIcon == null) {
                break missingId;
            }

            id = R.id.playlist_details_more;
            TextView playlistDetailsMore = rootView.findViewById(id);
            if (playlistDetailsMore == null) {
                break missingId;
            }

            id = R.id.playlist_details_shuffle;
            TextView playlistDetailsShuffle = rootView.findViewById(id);
            if (playlistDetailsShuffle == null) {
                break missingId;
            }

            id = R.id.playlist_details_subtitle;
            TextView playlistDetailsSubtitle = rootView.findViewById(id);
            if (playlistDetailsSubtitle == null) {
                break missingId;
            }

            id = R.id.playlist_details_title;
            TextView playlistDetailsTitle = rootView.findViewById(id);
            if (playlistDetailsTitle == null) {
                break missingId;
            }

            id = R.id.vicon1;
            ImageView vicon1 = rootView.findViewById(id);
            if (vicon1 == null) {
                break missingId;
            }

            id = R.id.vicon2;
            ImageView vicon2 = rootView.findViewById(id);
            if (vicon2 == null) {
                break missingId;
            }

            id = R.id.vicon3;
            ImageView vicon3 = rootView.findViewById(id);
            if (vicon3 == null) {
                break missingId;
            }

            id = R.id.vicon4;
            ImageView vicon4 = rootView.findViewById(id);
            if (vicon4 == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed; the cast needs the root view itself to
            // be a RelativeLayout.
            return new LayoutFavPlaylistDetailsHeaderBinding((RelativeLayout) rootView,
                    playlistDetailsIcon, playlistDetailsMore, playlistDetailsShuffle,
                    playlistDetailsSubtitle, playlistDetailsTitle, vicon1, vicon2, vicon3, vicon4);
        }
        // Only a break reaches this point; getResourceName maps the stored id to a
        // package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
