/*
 * Binds a row layout with a RelativeLayout root to a holder that has one field per child the code
 * looks up: two images, two text views, one plain view and four nested RelativeLayouts. Every
 * field, including the containers, comes from findViewById, so all nine lookups must succeed, and
 * none of the fields is the root itself. Construction goes only through bind, which inflate calls
 * after building the tree. getRoot returns the root that bind cast.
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

public final class ItemIheartradioMystationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView add2like;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final RelativeLayout vcoverLayout;

    @NonNull
    public final TextView vdesc;

    @NonNull
    public final RelativeLayout vdesclayout;

    @NonNull
    public final ImageView vicon;

    @NonNull
    public final TextView vtitle;

    @NonNull
    public final RelativeLayout vtitlelayout;

    @NonNull
    public final RelativeLayout vtxtInfoLayout;

    private ItemIheartradioMystationBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView add2like, @NonNull View bottomDivider,
            @NonNull RelativeLayout vcoverLayout, @NonNull TextView vdesc,
            @NonNull RelativeLayout vdesclayout, @NonNull ImageView vicon,
            @NonNull TextView vtitle, @NonNull RelativeLayout vtitlelayout,
            @NonNull RelativeLayout vtxtInfoLayout) {
        this.rootView = rootView;
        this.add2like = add2like;
        this.bottomDivider = bottomDivider;
        this.vcoverLayout = vcoverLayout;
        this.vdesc = vdesc;
        this.vdesclayout = vdesclayout;
        this.vicon = vicon;
        this.vtitle = vtitle;
        this.vtitlelayout = vtitlelayout;
        this.vtxtInfoLayout = vtxtInfoLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIheartradioMystationBinding bind(@NonNull View rootView) {
        // All nine checks share this one id variable, and each assignment comes before its lookup,
        // so after a break id identifies the lookup that failed. For example, if vdesc is found
        // but vdesclayout is not, the block exits at the fifth check and the exception names
        // vdesclayout.
        int id;
        missingId: {
            id = R.id.add2like;
            ImageView add2like = rootView.findViewById(id);
            if (add2like == null) {
                break missingId;
            }

            id = R.id.bottomDivider;
            View bottomDivider = rootView.findViewById(id);
            if (bottomDivider == null) {
                break missingId;
            }

            // The containers are fetched by id just like the leaf views. If the XML declares
            // vcover_layout as a different view class, the assignment fails with
            // ClassCastException rather than with the missing-view message.
            id = R.id.vcover_layout;
            RelativeLayout vcoverLayout = rootView.findViewById(id);
            if (vcoverLayout == null) {
                break missingId;
            }

            id = R.id.vdesc;
            TextView vdesc = rootView.findViewById(id);
            if (vdesc == null) {
                break missingId;
            }

            id = R.id.vdesclayout;
            RelativeLayout vdesclayout = rootView.findViewById(id);
            if (vdesclayout == null) {
                break missingId;
            }

            id = R.id.vicon;
            ImageView vicon = rootView.findViewById(id);
            if (vicon == null) {
                break missingId;
            }

            id = R.id.vtitle;
            TextView vtitle = rootView.findViewById(id);
            if (vtitle == null) {
                break missingId;
            }

            id = R.id.vtitlelayout;
            RelativeLayout vtitlelayout = rootView.findViewById(id);
            if (vtitlelayout == null) {
                break missingId;
            }

            id = R.id.vtxt_info_layout;
            RelativeLayout vtxtInfoLayout = rootView.findViewById(id);
            if (vtxtInfoLayout == null) {
                break missingId;
            }

            // The root cast happens only here, after all nine lookups, so a root of the wrong type
            // is reported only once every child has been found.
            return new ItemIheartradioMystationBinding((RelativeLayout) rootView, add2like,
                    bottomDivider, vcoverLayout, vdesc, vdesclayout, vicon, vtitle, vtitlelayout,
                    vtxtInfoLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIheartradioMystationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIheartradioMystationBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent but attaching later keeps the row's XML layout params sized for
        // that parent. With attachToParent true, a null parent makes addView throw
        // NullPointerException.
        View root = layoutInflater.inflate(R.layout.item_iheartradio_mystation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
