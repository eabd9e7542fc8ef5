/*
 * Gives typed access to the views of the have_remote_dialog layout: a ConstraintLayout root with
 * three TextViews, two Buttons, a nested ConstraintLayout, two ImageViews and a ViewStub. Inflate
 * builds the tree and passes it to bind. Bind resolves all nine children by id in a fixed order
 * and throws with the name of the first absent id. A returned binding holds every one of them as a
 * non-null, final field.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class HaveRemoteDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bleLabel;

  @NonNull
  public final TextView bleTips;

  @NonNull
  public final TextView bleTitle;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final ConstraintLayout consContainer;

  @NonNull
  public final ImageView ivBleDevice;

  @NonNull
  public final ImageView ivClose;

  /**
   * Holds the stub object itself rather than the layout it may later inflate. Calling inflate on
   * the stub replaces it in its parent, while this field keeps pointing at the stub.
   */
  @NonNull
  public final ViewStub viewStub;

  private HaveRemoteDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bleLabel,
      @NonNull TextView bleTips, @NonNull TextView bleTitle, @NonNull Button btnNo,
      @NonNull Button btnYes, @NonNull ConstraintLayout consContainer,
      @NonNull ImageView ivBleDevice, @NonNull ImageView ivClose, @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.bleLabel = bleLabel;
    this.bleTips = bleTips;
    this.bleTitle = bleTitle;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.consContainer = consContainer;
    this.ivBleDevice = ivBleDevice;
    this.ivClose = ivClose;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HaveRemoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HaveRemoteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done separately and
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.have_remote_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HaveRemoteDialogBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks is ble_label, ble_tips, ble_title, btn_no, btn_yes, cons_container,
    // iv_ble_device, iv_close, view_stub. If btn_yes is the first one missing, the exception names
    // it and the last four are never searched.
    missingId: {
      id = R.id.ble_label;
      TextView bleLabel = rootView.findViewById(id);
      if (bleLabel == null) {
        break missingId;
      }

      id = R.id.ble_tips;
      TextView bleTips = rootView.findViewById(id);
      if (bleTips == null) {
        break missingId;
      }

      id = R.id.ble_title;
      TextView bleTitle = rootView.findViewById(id);
      if (bleTitle == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = rootView.findViewById(id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = rootView.findViewById(id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.cons_container;
      // findViewById searches the whole subtree, so this container may be nested at any depth
      // under the root, not only as a direct child.
      ConstraintLayout consContainer = rootView.findViewById(id);
      if (consContainer == null) {
        break missingId;
      }

      id = R.id.iv_ble_device;
      ImageView ivBleDevice = rootView.findViewById(id);
      if (ivBleDevice == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.view_stub;
      // The lookup only succeeds while the stub is still in the tree. Once it has been inflated it
      // is no longer a child there, and bind would stop at this id.
      ViewStub viewStub = rootView.findViewById(id);
      if (viewStub == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // all lookups have passed.
      return new HaveRemoteDialogBinding((ConstraintLayout) rootView, bleLabel, bleTips, bleTitle,
          btnNo, btnYes, consContainer, ivBleDevice, ivClose, viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
