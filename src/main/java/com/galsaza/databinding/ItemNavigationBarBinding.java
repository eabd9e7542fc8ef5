/*
 * Binds the item_navigation_bar header: a root RelativeLayout containing back and more buttons, a
 * next image, a title, a body layout and a bottom line view. bind looks up seven children by id
 * and treats the root itself as vheader, so getRoot and vheader return the same object. inflate
 * builds the tree, optionally attaches it, and always finishes in bind. bind either returns a
 * fully populated binding or throws.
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

public final class ItemNavigationBarBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlBack;

  public final Button vback;

  /**
   * Typed as plain View, so a view of any class with this id satisfies bind.
   */
  public final View vheadBtmLine;

  public final RelativeLayout vheader;

  public final RelativeLayout vheaderBodyLayout;

  public final Button vmore;

  public final ImageView vnext;

  /**
   * Held as the custom TitleTextView, so the view found under vtitle must be of that class or the
   * assignment in bind fails with ClassCastException.
   */
  public final TitleTextView vtitle;

  private ItemNavigationBarBinding(RelativeLayout rootView, RelativeLayout rlBack, Button vback,
      View vheadBtmLine, RelativeLayout vheader, RelativeLayout vheaderBodyLayout, Button vmore,
      ImageView vnext, TitleTextView vtitle) {
    this.rootView = rootView;
    this.rlBack = rlBack;
    this.vback = vback;
    this.vheadBtmLine = vheadBtmLine;
    this.vheader = vheader;
    this.vheaderBodyLayout = vheaderBodyLayout;
    this.vmore = vmore;
    this.vnext = vnext;
    this.vtitle = vtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNavigationBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNavigationBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout params only. Attaching is done afterwards by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNavigationBarBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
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

      // The root cast happens here, between lookups. A root that is not a RelativeLayout therefore
      // throws ClassCastException before vheader_body_layout, vmore, vnext and vtitle are checked.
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

      id = R.id.vnext;
      ImageView vnext = rootView.findViewById(id);
      if (vnext == null) {
        break missingId;
      }

      id = R.id.vtitle;
      TitleTextView vtitle = rootView.findViewById(id);
      if (vtitle == null) {
        break missingId;
      }

      return new ItemNavigationBarBinding((RelativeLayout) rootView, rlBack, vback, vheadBtmLine,
          vheader, vheaderBodyLayout, vmore, vnext, vtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
