/*
 * Gives typed access to the views of the dlg_alexalanguage_row layout, whose root is a
 * FrameLayout. bind exposes that root again as dlgAlexalanLl, finds lan_list, and binds the view
 * at vheader through ItemNavigationBarMuzo2Binding. The inflate overloads produce the tree and
 * pass it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class DlgAlexalanguageRowBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * The same object as rootView, taken from the root without a lookup.
   */
  public final FrameLayout dlgAlexalanLl;

  public final ListView lanList;

  public final ItemNavigationBarMuzo2Binding vheader;

  private DlgAlexalanguageRowBinding(FrameLayout rootView, FrameLayout dlgAlexalanLl,
      ListView lanList, ItemNavigationBarMuzo2Binding vheader) {
    this.rootView = rootView;
    this.dlgAlexalanLl = dlgAlexalanLl;
    this.lanList = lanList;
    this.vheader = vheader;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DlgAlexalanguageRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DlgAlexalanguageRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so bind receives the root. A null
    // parent throws only when attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_alexalanguage_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DlgAlexalanguageRowBinding bind(View rootView) {
    int id;
    missingId: {
      // The root must be a FrameLayout. This cast runs first, so a wrong root type throws
      // ClassCastException before lan_list or vheader is looked up.
      FrameLayout dlgAlexalanLl = (FrameLayout) rootView;

      id = R.id.lan_list;
      ListView lanList = rootView.findViewById(id);
      if (lanList == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // Runs only once the vheader view exists, so a missing vheader is reported here rather than
      // inside the nested bind.
      ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);

      return new DlgAlexalanguageRowBinding((FrameLayout) rootView, dlgAlexalanLl, lanList,
          binding_vheader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
