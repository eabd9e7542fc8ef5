/*
 * Binds the item_iot4normal_timelightswitch_time layout into a holder for the item_layout1
 * container, the switch_onoff Switch, and the tv_desc1 and tv_title text views. bind looks these
 * four up in order, leaves the block at the first null, and throws NullPointerException with that
 * id's resource name. Otherwise it casts the root and builds the holder. getRoot returns that
 * root, and both inflate overloads end in bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemIot4normalTimelightswitchTimeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout itemLayout1;

    @NonNull
    public final Switch switchOnoff;

    @NonNull
    public final TextView tvDesc1;

    @NonNull
    public final TextView tvTitle;

    private ItemIot4normalTimelightswitchTimeBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout itemLayout1, @NonNull Switch switchOnoff,
            @NonNull TextView tvDesc1, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.itemLayout1 = itemLayout1;
        this.switchOnoff = switchOnoff;
        this.tvDesc1 = tvDesc1;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIot4normalTimelightswitchTimeBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order item_layout1, switch_onoff, tv_desc1, tv_title. If switch_onoff
        // is missing, tv_desc1 and tv_title are never searched and only switch_onoff is named.
        missingId: {
            id = R.id.item_layout1;
            RelativeLayout itemLayout1 = rootView.findViewById(id);
            if (itemLayout1 == null) {
                break missingId;
            }

            id = R.id.switch_onoff;
            // The Switch type comes from the assignment target, so a view with this id that is not
            // a Switch fails with ClassCastException rather than with the missing-view message.
            Switch switchOnoff = rootView.findViewById(id);
            if (switchOnoff == null) {
                break missingId;
            }

            id = R.id.tv_desc1;
            TextView tvDesc1 = rootView.findViewById(id);
            if (tvDesc1 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ItemIot4normalTimelightswitchTimeBinding((RelativeLayout) rootView,
                    itemLayout1, switchOnoff, tvDesc1, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIot4normalTimelightswitchTimeBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attach, so the returned root is detached and carries
        // no container layout params.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIot4normalTimelightswitchTimeBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.item_iot4normal_timelightswitch_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
