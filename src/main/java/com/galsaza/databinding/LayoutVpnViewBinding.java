/*
 * Gives typed access to the cancel button, the button container and four text views of the VPN
 * layout. inflate builds the tree and hands its root to bind, which resolves the six ids in order
 * and returns a binding holding them. The first id that cannot be found ends the search and is
 * reported in the thrown exception.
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

public final class LayoutVpnViewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnCancel;

  public final RelativeLayout btnLayout;

  public final TextView tvInfo1;

  public final TextView tvInfo2;

  public final TextView tvInfo3;

  public final TextView tvInfo4;

  private LayoutVpnViewBinding(LinearLayout rootView, Button btnCancel, RelativeLayout btnLayout,
      TextView tvInfo1, TextView tvInfo2, TextView tvInfo3, TextView tvInfo4) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLayout = btnLayout;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
    this.tvInfo3 = tvInfo3;
    this.tvInfo4 = tvInfo4;
  }

  @Override
  public LinearLayout getRoot() {
    // Returns the view passed to bind, typed as LinearLayout.
    return rootView;
  }

  public static LayoutVpnViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutVpnViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; the flag below decides whether the root is added, and
    // adding with a null parent fails.
    View root = inflater.inflate(R.layout.layout_vpn_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutVpnViewBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      // A miss at any step skips all later lookups. For example, if btn_cancel is absent, only
      // that lookup runs and the message names btn_cancel.
      Button btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        id = R.id.btn_cancel;
        break missingId;
      }

      RelativeLayout btnLayout = rootView.findViewById(R.id.btn_layout);
      if (btnLayout == null) {
        id = R.id.btn_layout;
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

      TextView tvInfo3 = rootView.findViewById(R.id.tv_info3);
      if (tvInfo3 == null) {
        id = R.id.tv_info3;
        break missingId;
      }

      TextView tvInfo4 = rootView.findViewById(R.id.tv_info4);
      if (tvInfo4 == null) {
        id = R.id.tv_info4;
        break missingId;
      }

      return new LayoutVpnViewBinding((LinearLayout) rootView, btnCancel, btnLayout, tvInfo1,
          tvInfo2, tvInfo3, tvInfo4);
    }
    // id here is the resource of the first missing view, as no path reaches this line without
    // assigning it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
