/*
 * Gives typed access to the six required children of this layout, whose root is a LinearLayout.
 * Callers either inflate the layout, which then calls bind on the new root, or call bind directly
 * on a tree they already hold. bind returns a binding only when every id resolves; otherwise it
 * throws for the first missing id in its lookup order.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutUnableDetermineCauseViewBinding implements ViewBinding {
  /**
   * The view bind was given; all six child fields were found from it.
   */
  private final LinearLayout rootView;

  public final RelativeLayout btnLayout;

  public final Button btnNext;

  public final RelativeLayout licenseLayout;

  public final ToggleButton tbChecked;

  public final TextView tvInfo1;

  public final TextView tvInfo2;

  private LayoutUnableDetermineCauseViewBinding(LinearLayout rootView,
      RelativeLayout btnLayout, Button btnNext, RelativeLayout licenseLayout, ToggleButton tbChecked,
      TextView tvInfo1, TextView tvInfo2) {
    this.rootView = rootView;
    this.btnLayout = btnLayout;
    this.btnNext = btnNext;
    this.licenseLayout = licenseLayout;
    this.tbChecked = tbChecked;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutUnableDetermineCauseViewBinding inflate(LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the returned
    // root has no parent.
    return inflate(inflater, null, false);
  }

  public static LayoutUnableDetermineCauseViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_unable_determine_cause_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutUnableDetermineCauseViewBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      // The lookup order decides which id is reported. With both btn_next and tv_info2 missing,
      // btn_next is checked first and is the one named.
      RelativeLayout btnLayout = rootView.findViewById(R.id.btn_layout);
      if (btnLayout == null) {
        id = R.id.btn_layout;
        break missingId;
      }

      Button btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        id = R.id.btn_next;
        break missingId;
      }

      RelativeLayout licenseLayout = rootView.findViewById(R.id.license_layout);
      if (licenseLayout == null) {
        id = R.id.license_layout;
        break missingId;
      }

      ToggleButton tbChecked = rootView.findViewById(R.id.tb_checked);
      if (tbChecked == null) {
        id = R.id.tb_checked;
        break missingId;
      }

      TextView tvInfo1 = rootView.findViewById(R.id.tv_info1);
      if (tvInfo1 == null) {
        id = R.id.tv_info1;
        break missingId;
      }

      TextView tvInfo2 = rootView.findViewById(R.id.tv_info2);
      if (tvInfo2 == null) {
        id = R.id.tv_info2;
        break missingId;
      }

      // The cast needs the root view itself to be a LinearLayout; a different root type raises
      // ClassCastException.
      return new LayoutUnableDetermineCauseViewBinding((LinearLayout) rootView, btnLayout, btnNext,
          licenseLayout, tbChecked, tvInfo1, tvInfo2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
