/*
 * Gives typed access to the header row of the fragment_play_control_more_menu_header_muzo2_new
 * layout: a ConstraintLayout root with a single TextView. Inflate builds the tree from that layout
 * and passes it to bind. Bind finds the text view by id and either wraps it with the root or
 * throws.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentPlayControlMoreMenuHeaderMuzo2NewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView playContolDialogHeaderText;

  private FragmentPlayControlMoreMenuHeaderMuzo2NewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView playContolDialogHeaderText) {
    this.rootView = rootView;
    this.playContolDialogHeaderText = playContolDialogHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayControlMoreMenuHeaderMuzo2NewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayControlMoreMenuHeaderMuzo2NewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because it is used directly for
    // addView.
    View root = inflater.inflate(R.layout.fragment_play_control_more_menu_header_muzo2_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayControlMoreMenuHeaderMuzo2NewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, any failure here always reports play_contol_dialog_header_text.
      id = R.id.play_contol_dialog_header_text;
      TextView playContolDialogHeaderText = rootView.findViewById(id);
      if (playContolDialogHeaderText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException at this cast
      // rather than the missing-view exception.
      return new FragmentPlayControlMoreMenuHeaderMuzo2NewBinding((ConstraintLayout) rootView,
          playContolDialogHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
