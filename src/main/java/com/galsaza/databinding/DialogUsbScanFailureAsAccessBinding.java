/*
 * Gives typed access to the views of the dialog_usb_scan_failure_as_access layout. bind finds four
 * child views by ID and exposes the root a second time as rootContainer. The inflate overloads
 * only produce the tree and pass it to bind, so every instance comes from bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexActionView;

public final class DialogUsbScanFailureAsAccessBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final IndexActionView actions;

  public final ImageView icon;

  public final RelativeLayout rootContainer;

  public final TextView tips;

  public final TextView title;

  private DialogUsbScanFailureAsAccessBinding(RelativeLayout rootView, IndexActionView actions,
      ImageView icon, RelativeLayout rootContainer, TextView tips, TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.icon = icon;
    this.rootContainer = rootContainer;
    this.tips = tips;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogUsbScanFailureAsAccessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogUsbScanFailureAsAccessBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the returned view as the layout root. When
    // attaching, the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_usb_scan_failure_as_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogUsbScanFailureAsAccessBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.actions;
      IndexActionView actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // rootContainer is the root itself, so no lookup or null check is needed and id is left
      // alone. If the root is not a RelativeLayout, this cast throws ClassCastException before
      // tips and title are looked up.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView and rootContainer refer to the same object, so changes made through either one
      // show in both.
      return new DialogUsbScanFailureAsAccessBinding((RelativeLayout) rootView, actions, icon,
          rootContainer, tips, title);
    }
    // Reached only through a break. id still names the first view that was not found, in the order
    // actions, icon, tips, title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
