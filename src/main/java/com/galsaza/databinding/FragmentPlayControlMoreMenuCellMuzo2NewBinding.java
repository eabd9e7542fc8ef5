/*
 * Gives typed access to the views of one cell of the
 * fragment_play_control_more_menu_cell_muzo2_new layout, whose ConstraintLayout root holds two
 * ImageViews and two TextViews. Inflate builds the tree from that layout and hands it to bind.
 * Bind reuses the root as the cell field and looks up the four children by id in a fixed order,
 * throwing with the name of the first one missing. A successful bind yields an immutable object
 * whose fields are all non-null.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentPlayControlMoreMenuCellMuzo2NewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playContolDialogCell;

  @NonNull
  public final ImageView playContolDialogCellIcon;

  @NonNull
  public final ImageView playContolDialogCellRightIcon;

  @NonNull
  public final TextView playContolDialogCellSubTitle;

  @NonNull
  public final TextView playContolDialogCellTitle;

  /**
   * rootView and playContolDialogCell receive the same reference from bind, so both refer to the
   * one root object.
   */
  private FragmentPlayControlMoreMenuCellMuzo2NewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playContolDialogCell, @NonNull ImageView playContolDialogCellIcon,
      @NonNull ImageView playContolDialogCellRightIcon,
      @NonNull TextView playContolDialogCellSubTitle,
      @NonNull TextView playContolDialogCellTitle) {
    this.rootView = rootView;
    this.playContolDialogCell = playContolDialogCell;
    this.playContolDialogCellIcon = playContolDialogCellIcon;
    this.playContolDialogCellRightIcon = playContolDialogCellRightIcon;
    this.playContolDialogCellSubTitle = playContolDialogCellSubTitle;
    this.playContolDialogCellTitle = playContolDialogCellTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayControlMoreMenuCellMuzo2NewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayControlMoreMenuCellMuzo2NewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_play_control_more_menu_cell_muzo2_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayControlMoreMenuCellMuzo2NewBinding bind(@NonNull View rootView) {
    int id;
    // Only the four children are checked, in declaration order: icon, right icon, subtitle, title.
    // If both icons are present but the subtitle is missing, the exception names
    // play_contol_dialog_cell_sub_title and the title is never looked up.
    missingId: {
      // The root itself serves as the cell, so no lookup or null check is done for it. A root of
      // any other type fails this cast with ClassCastException before any child is searched.
      ConstraintLayout playContolDialogCell = (ConstraintLayout) rootView;

      id = R.id.play_contol_dialog_cell_icon;
      ImageView playContolDialogCellIcon = rootView.findViewById(id);
      if (playContolDialogCellIcon == null) {
        break missingId;
      }

      id = R.id.play_contol_dialog_cell_right_icon;
      ImageView playContolDialogCellRightIcon = rootView.findViewById(id);
      if (playContolDialogCellRightIcon == null) {
        break missingId;
      }

      id = R.id.play_contol_dialog_cell_sub_title;
      TextView playContolDialogCellSubTitle = rootView.findViewById(id);
      if (playContolDialogCellSubTitle == null) {
        break missingId;
      }

      id = R.id.play_contol_dialog_cell_title;
      TextView playContolDialogCellTitle = rootView.findViewById(id);
      if (playContolDialogCellTitle == null) {
        break missingId;
      }

      return new FragmentPlayControlMoreMenuCellMuzo2NewBinding((ConstraintLayout) rootView,
          playContolDialogCell, playContolDialogCellIcon, playContolDialogCellRightIcon,
          playContolDialogCellSubTitle, playContolDialogCellTitle);
    }
    // getResourceName turns the int id back into its full resource name so the message is
    // readable. The method only gets here through one of the breaks above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
