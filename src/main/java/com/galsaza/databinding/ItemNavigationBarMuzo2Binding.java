/*
 * Binds the item_navigation_bar_muzo2 header, which carries both a vmore button and an ivmore
 * image alongside back, title, body layout and bottom line views. bind checks seven child ids in a
 * fixed order, starting with ivmore, and takes vheader from the root, so vheader and getRoot share
 * one object. inflate builds the tree and hands it to bind, which yields a binding only when all
 * lookups succeed.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.TitleTextView;

public final class ItemNavigationBarMuzo2Binding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Looked up first, so a layout lacking it is reported by this id even if later children are also
   * missing.
   */
  public final ImageView ivmore;

  public final RelativeLayout rlBack;

  public final Button vback;

  public final View vheadBtmLine;

  public final RelativeLayout vheader;

  public final RelativeLayout vheaderBodyLayout;

  public final Button vmore;

  /**
   * Declared as TitleTextView, so the view under vtitle must be of that class or a subclass, or
   * bind throws ClassCastException.
   */
  public final TitleTextView vtitle;

  private ItemNavigationBarMuzo2Binding(RelativeLayout rootView, ImageView ivmore,
      RelativeLayout rlBack, Button vback, View vheadBtmLine, RelativeLayout vheader,
      RelativeLayout vheaderBodyLayout, Button vmore, TitleTextView vtitle) {
    this.rootView = rootView;
    this.ivmore = ivmore;
    this.rlBack = rlBack;
    this.vback = vback;
    this.vheadBtmLine = vheadBtmLine;
    this.vheader = vheader;
    this.vheaderBodyLayout = vheaderBodyLayout;
    this.vmore = vmore;
    this.vtitle = vtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNavigationBarMuzo2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNavigationBarMuzo2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater receives parent to compute layout params but does not attach the view. addView
    // below does that and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_navigation_bar_muzo2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNavigationBarMuzo2Binding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.ivmore;
      ImageView ivmore = rootView.findViewById(id);
      if (ivmore == null) {
        break missingId;
      }

      id = R.id.rl_back;
      RelativeLayout rlBack = rootView.findViewById(id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.vback;
      Button vback = rootView.findViewById(id);
      if (vback == null) {
        break missingId;
      }

      id = R.id.vhead_btm_line;
      View vheadBtmLine = rootView.findViewById(id);
      if (vheadBtmLine == null) {
        break missingId;
      }

      // Cast between lookups: a root that is not a RelativeLayout fails here with
      // ClassCastException after four children are found, before vheader_body_layout is checked.
      RelativeLayout vheader = (RelativeLayout) rootView;

      id = R.id.vheader_body_layout;
      RelativeLayout vheaderBodyLayout = rootView.findViewById(id);
      if (vheaderBodyLayout == null) {
        break missingId;
      }

      id = R.id.vmore;
      Button vmore = rootView.findViewById(id);
      if (vmore == null) {
        break missingId;
      }

      id = R.id.vtitle;
      TitleTextView vtitle = rootView.findViewById(id);
      if (vtitle == null) {
        break missingId;
      }

      return new ItemNavigationBarMuzo2Binding((RelativeLayout) rootView, ivmore, rlBack, vback,
          vheadBtmLine, vheader, vheaderBodyLayout, vmore, vtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
