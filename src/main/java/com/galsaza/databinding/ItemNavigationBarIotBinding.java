/*
 * Binds the item_navigation_bar_iot header, with back, more and title controls around the root.
 * bind looks up four children and reuses the root as vheader. inflate always routes through bind,
 * so every binding it returns has every field non-null.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemNavigationBarIotBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlBack;

  public final Button vback;

  /**
   * Same object as rootView, taken from the cast root in bind.
   */
  public final RelativeLayout vheader;

  public final Button vmore;

  public final TextView vtitle;

  private ItemNavigationBarIotBinding(RelativeLayout rootView, RelativeLayout rlBack, Button vback,
      RelativeLayout vheader, Button vmore, TextView vtitle) {
    this.rootView = rootView;
    this.rlBack = rlBack;
    this.vback = vback;
    this.vheader = vheader;
    this.vmore = vmore;
    this.vtitle = vtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNavigationBarIotBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNavigationBarIotBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent is used here for layout params only. The optional addView afterwards requires it to
    // be non-null.
    View root = inflater.inflate(R.layout.item_navigation_bar_iot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNavigationBarIotBinding bind(View rootView) {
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

      // The cast comes after two lookups, so a root of another type passes the rl_back and vback
      // checks before failing with ClassCastException.
      RelativeLayout vheader = (RelativeLayout) rootView;

      id = R.id.vmore;
      Button vmore = rootView.findViewById(id);
      if (vmore == null) {
        break missingId;
      }

      id = R.id.vtitle;
      TextView vtitle = rootView.findViewById(id);
      if (vtitle == null) {
        break missingId;
      }

      return new ItemNavigationBarIotBinding((RelativeLayout) rootView, rlBack, vback, vheader,
          vmore, vtitle);
    }
    // id keeps the last value assigned before the break. For example, it is R.id.vmore when
    // rl_back and vback were found but vmore was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
