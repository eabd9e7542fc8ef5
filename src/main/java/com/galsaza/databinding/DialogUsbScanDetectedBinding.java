/*
 * Gives typed access to the views of the dialog_usb_scan_detected layout, whose root is a
 * RelativeLayout. The inflate overloads create the tree and delegate to bind. bind finds four
 * child views in a fixed order and either returns a binding with all of them or throws on the
 * first one missing.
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
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexActionView;

public final class DialogUsbScanDetectedBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final IndexActionView actions;

  public final LinearLayout contentContainer;

  public final TextView tips;

  public final TextView title;

  private DialogUsbScanDetectedBinding(RelativeLayout rootView, IndexActionView actions,
      LinearLayout contentContainer, TextView tips, TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.contentContainer = contentContainer;
    this.tips = tips;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogUsbScanDetectedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogUsbScanDetectedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Attachment is done by hand so that bind receives the
    // inflated root, which means a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.dialog_usb_scan_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogUsbScanDetectedBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so that, after a break, it identifies the view that was not
    // found.
    missingId: {
      id = R.id.actions;
      // findViewById is generic, so a view with this ID that is not an IndexActionView throws
      // ClassCastException here rather than breaking out.
      IndexActionView actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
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

      return new DialogUsbScanDetectedBinding((RelativeLayout) rootView, actions, contentContainer,
          tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
