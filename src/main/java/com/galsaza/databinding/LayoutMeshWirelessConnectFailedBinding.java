/*
 * Wraps the layout_mesh_wireless_connect_failed layout, whose LinearLayout root holds two Buttons,
 * two RelativeLayouts, an ImageView and a TextView. inflate builds the view tree and bind resolves
 * the six children by id in field order. The instance is built only when all six are found, so a
 * returned binding has no null field. The root is kept privately and reached through getRoot.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutMeshWirelessConnectFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final RelativeLayout btnLayout;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RelativeLayout licenseLayout;

  @NonNull
  public final TextView tvInfo1;

  private LayoutMeshWirelessConnectFailedBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull RelativeLayout btnLayout, @NonNull Button btnNext,
      @NonNull ImageView ivLogo, @NonNull RelativeLayout licenseLayout,
      @NonNull TextView tvInfo1) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLayout = btnLayout;
    this.btnNext = btnNext;
    this.ivLogo = ivLogo;
    this.licenseLayout = licenseLayout;
    this.tvInfo1 = tvInfo1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMeshWirelessConnectFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMeshWirelessConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the LinearLayout root itself; with attachToParent true
    // it is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.layout_mesh_wireless_connect_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMeshWirelessConnectFailedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Each typed lookup casts what it finds, so a view with btn_cancel that is not a Button
      // throws ClassCastException instead of breaking out.
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      RelativeLayout btnLayout = rootView.findViewById(id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.license_layout;
      RelativeLayout licenseLayout = rootView.findViewById(id);
      if (licenseLayout == null) {
        break missingId;
      }

      id = R.id.tv_info1;
      TextView tvInfo1 = rootView.findViewById(id);
      if (tvInfo1 == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all six lookups succeed, so a wrong root type
      // is reported after the children check.
      return new LayoutMeshWirelessConnectFailedBinding((LinearLayout) rootView, btnCancel,
          btnLayout, btnNext, ivLogo, licenseLayout, tvInfo1);
    }
    // The reported id follows lookup order: with btn_next and tv_info1 both missing, only btn_next
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
