/*
 * Gives typed access to the views of the dlg_alexalanguage layout. bind exposes the root
 * RelativeLayout twice, as rootView and as dlgAlexalanLl, and looks up three child views by ID.
 * The inflate overloads create the tree and delegate to bind, so only bind calls the private
 * constructor.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class DlgAlexalanguageBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns the root to it without a lookup.
   */
  public final RelativeLayout dlgAlexalanLl;

  public final ListView lanList;

  public final TextView tip;

  public final LinearLayout vlayout;

  private DlgAlexalanguageBinding(RelativeLayout rootView, RelativeLayout dlgAlexalanLl,
      ListView lanList, TextView tip, LinearLayout vlayout) {
    this.rootView = rootView;
    this.dlgAlexalanLl = dlgAlexalanLl;
    this.lanList = lanList;
    this.tip = tip;
    this.vlayout = vlayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DlgAlexalanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DlgAlexalanguageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent gives layout params only. The root is added by hand, so the parent must be
    // non-null when attaching.
    View root = inflater.inflate(R.layout.dlg_alexalanguage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DlgAlexalanguageBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any ID is checked. No break can happen before id is first set
      // below.
      RelativeLayout dlgAlexalanLl = (RelativeLayout) rootView;

      id = R.id.lan_list;
      ListView lanList = rootView.findViewById(id);
      if (lanList == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = rootView.findViewById(id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.vlayout;
      LinearLayout vlayout = rootView.findViewById(id);
      if (vlayout == null) {
        break missingId;
      }

      return new DlgAlexalanguageBinding((RelativeLayout) rootView, dlgAlexalanLl, lanList, tip,
          vlayout);
    }
    // id names the first of lan_list, tip and vlayout that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
