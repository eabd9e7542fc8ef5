/*
 * Gives typed access to the two buttons, two containers and two text views of the need-help
 * layout. The inflate overloads build that layout and delegate to bind, which resolves each id
 * against the root in turn. A binding is returned only if all six resolve; the first miss ends the
 * search and is named in the thrown exception.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutUncheckedDeviceNeedhelpViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnDone;

  public final Button btnHelp;

  public final RelativeLayout btnLayout;

  public final RelativeLayout licenseLayout;

  public final TextView tvInfo1;

  public final TextView tvInfo2;

  private LayoutUncheckedDeviceNeedhelpViewBinding(LinearLayout rootView, Button btnDone,
      Button btnHelp, RelativeLayout btnLayout, RelativeLayout licenseLayout, TextView tvInfo1,
      TextView tvInfo2) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnHelp = btnHelp;
    this.btnLayout = btnLayout;
    this.licenseLayout = licenseLayout;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
  }

  @Override
  public LinearLayout getRoot() {
    // Declared as LinearLayout rather than View, so callers get the concrete root type.
    return rootView;
  }

  public static LayoutUncheckedDeviceNeedhelpViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutUncheckedDeviceNeedhelpViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attaching, so parent only supplies layout
    // parameters. The addView below is the single place where the root is added.
    View root = inflater.inflate(R.layout.layout_unchecked_device_needhelp_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutUncheckedDeviceNeedhelpViewBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      // Each lookup searches rootView and its descendants. A miss sets id and breaks out, skipping
      // every later lookup.
      Button btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        id = R.id.btn_done;
        break missingId;
      }

      Button btnHelp = rootView.findViewById(R.id.btn_help);
      if (btnHelp == null) {
        id = R.id.btn_help;
        break missingId;
      }

      RelativeLayout btnLayout = rootView.findViewById(R.id.btn_layout);
      if (btnLayout == null) {
        id = R.id.btn_layout;
        break missingId;
      }

      RelativeLayout licenseLayout = rootView.findViewById(R.id.license_layout);
      if (licenseLayout == null) {
        id = R.id.license_layout;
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

      return new LayoutUncheckedDeviceNeedhelpViewBinding((LinearLayout) rootView, btnDone, btnHelp,
          btnLayout, licenseLayout, tvInfo1, tvInfo2);
    }
    // Example: if tv_info1 is missing, id is R.id.tv_info1 here, and the message is the fixed
    // prefix followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
