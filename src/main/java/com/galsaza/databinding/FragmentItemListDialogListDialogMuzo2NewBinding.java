/*
 * Binds the fragment_item_list_dialog_list_dialog_muzo2_new layout: a ConstraintLayout root
 * holding a cancel Button and a RecyclerView. bind looks up the two children in order and stops at
 * the first one missing, reporting its resource name. The root itself fills both rootView and
 * playControlMenuDialog. inflate feeds its freshly inflated root into bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentItemListDialogListDialogMuzo2NewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button playContolDialogCancelButton;

    /**
     * Holds the same ConstraintLayout as rootView. bind assigns it from a cast of the root rather
     * than finding it by id.
     */
    public final ConstraintLayout playControlMenuDialog;

    public final RecyclerView playControlMenuList;

    private FragmentItemListDialogListDialogMuzo2NewBinding(ConstraintLayout rootView,
            Button playContolDialogCancelButton,
            ConstraintLayout playControlMenuDialog,
            RecyclerView playControlMenuList) {
        this.rootView = rootView;
        this.playContolDialogCancelButton = playContolDialogCancelButton;
        this.playControlMenuDialog = playControlMenuDialog;
        this.playControlMenuList = playControlMenuList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentItemListDialogListDialogMuzo2NewBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Looked up first, so if both children are missing the exception names
            // play_contol_dialog_cancel_button.
            id = R.id.play_contol_dialog_cancel_button;
            Button playContolDialogCancelButton = rootView.findViewById(id);
            if (playContolDialogCancelButton == null) {
                break missingId;
            }

            // No lookup and no null check here. The cast throws ClassCastException if the root is
            // some other type.
            ConstraintLayout playControlMenuDialog = (ConstraintLayout) rootView;

            // id is overwritten before each lookup, so after a break it still holds the id that
            // failed.
            id = R.id.play_control_menu_list;
            RecyclerView playControlMenuList = rootView.findViewById(id);
            if (playControlMenuList == null) {
                break missingId;
            }

            return new FragmentItemListDialogListDialogMuzo2NewBinding((ConstraintLayout) rootView,
                    playContolDialogCancelButton, playControlMenuDialog, playControlMenuList);
        }
        // Example: if play_control_menu_list is absent, id equals R.id.play_control_menu_list at
        // the break, and its resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentItemListDialogListDialogMuzo2NewBinding inflate(
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentItemListDialogListDialogMuzo2NewBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout's own ConstraintLayout. The optional
        // addView below attaches it afterwards.
        View root = inflater.inflate(R.layout.fragment_item_list_dialog_list_dialog_muzo2_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
