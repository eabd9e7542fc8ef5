/*
 * Gives typed access to the single text view of the update header layout. inflate builds the
 * layout and bind looks up tv_update_tips under the root, returning a binding or throwing if it is
 * absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutUpdateHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvUpdateTips;

  private LayoutUpdateHeaderBinding(LinearLayout rootView, TextView tvUpdateTips) {
    this.rootView = rootView;
    this.tvUpdateTips = tvUpdateTips;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutUpdateHeaderBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is returned unattached.
    return inflate(inflater, null, false);
  }

  public static LayoutUpdateHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_update_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookup, so a layout without tv_update_tips fails here rather than later at a
    // field access.
    return bind(root);
  }

  public static LayoutUpdateHeaderBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      TextView tvUpdateTips = rootView.findViewById(R.id.tv_update_tips);
      if (tvUpdateTips == null) {
        id = R.id.tv_update_tips;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutUpdateHeaderBinding((LinearLayout) rootView, tvUpdateTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
