/*
 * Gives typed access to the views of the dlg_actionsheet layout, whose root is a LinearLayout. The
 * inflate overloads create the tree and pass it to bind. bind resolves four child views by ID and
 * either builds the binding or throws, naming the first one that is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class DlgActionsheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView vcancel;

  public final LinearLayout vlinearlayout1;

  public final ScrollView vscrollview1;

  public final TextView vtitle;

  private DlgActionsheetBinding(LinearLayout rootView, TextView vcancel,
      LinearLayout vlinearlayout1, ScrollView vscrollview1, TextView vtitle) {
    this.rootView = rootView;
    this.vcancel = vcancel;
    this.vlinearlayout1 = vlinearlayout1;
    this.vscrollview1 = vscrollview1;
    this.vtitle = vtitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DlgActionsheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DlgActionsheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from the parent, but attaching is left to the addView call. This way bind
    // gets the inflated root, and a null parent is valid only when not attaching.
    View root = inflater.inflate(R.layout.dlg_actionsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DlgActionsheetBinding bind(View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break carries the missing view's ID to
    // the error message below.
    missingId: {
      id = R.id.vcancel;
      TextView vcancel = rootView.findViewById(id);
      if (vcancel == null) {
        break missingId;
      }

      id = R.id.vlinearlayout1;
      LinearLayout vlinearlayout1 = rootView.findViewById(id);
      if (vlinearlayout1 == null) {
        break missingId;
      }

      id = R.id.vscrollview1;
      ScrollView vscrollview1 = rootView.findViewById(id);
      if (vscrollview1 == null) {
        break missingId;
      }

      id = R.id.vtitle;
      TextView vtitle = rootView.findViewById(id);
      if (vtitle == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout throws ClassCastException
      // only after all four child views were found.
      return new DlgActionsheetBinding((LinearLayout) rootView, vcancel, vlinearlayout1,
          vscrollview1, vtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
