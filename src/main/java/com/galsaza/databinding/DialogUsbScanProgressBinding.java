/*
 * Gives typed access to the views of the dialog_usb_scan_progress layout, whose root is a
 * RelativeLayout. The inflate overloads inflate the layout and pass its root to bind. bind
 * resolves five child views by ID in field order and builds the binding only when all of them
 * exist; otherwise it throws, naming the first one missing.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;

public final class DialogUsbScanProgressBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout contentContainer;

  public final TextView foundCount;

  public final SimpleProgressBar loading;

  public final TextView tips;

  public final TextView title;

  private DialogUsbScanProgressBinding(RelativeLayout rootView, LinearLayout contentContainer,
      TextView foundCount, SimpleProgressBar loading, TextView tips, TextView title) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.foundCount = foundCount;
    this.loading = loading;
    this.tips = tips;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogUsbScanProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogUsbScanProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params here; the root is added by hand afterwards so bind
    // still receives the root. A null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_usb_scan_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogUsbScanProgressBinding bind(View rootView) {
    int id;
    // Lookups run in field order, and each one records its ID in id first. For example, if loading
    // and tips are both absent, the error names loading.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.foundCount;
      TextView foundCount = rootView.findViewById(id);
      if (foundCount == null) {
        break missingId;
      }

      id = R.id.loading;
      // Because findViewById is generic, a view with this ID that is not a SimpleProgressBar
      // throws ClassCastException instead of being reported as missing.
      SimpleProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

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

      // The root must be a RelativeLayout. This cast runs only after all five lookups succeed.
      return new DialogUsbScanProgressBinding((RelativeLayout) rootView, contentContainer,
          foundCount, loading, tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
