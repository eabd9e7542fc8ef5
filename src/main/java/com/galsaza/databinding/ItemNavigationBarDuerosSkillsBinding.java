/*
 * Binds the item_navigation_bar_dueros_skills header, which adds a close button and its rl_close
 * container to the back, more and title controls. bind checks six child ids in order and casts the
 * root to vheader between the vclose and vmore lookups. It either returns a binding holding all of
 * them or throws, naming the first missing id.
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

public final class ItemNavigationBarDuerosSkillsBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlBack;

  public final RelativeLayout rlClose;

  public final Button vback;

  public final Button vclose;

  /**
   * Same object as the root; no separate lookup backs it.
   */
  public final RelativeLayout vheader;

  public final Button vmore;

  public final TextView vtitle;

  private ItemNavigationBarDuerosSkillsBinding(RelativeLayout rootView, RelativeLayout rlBack,
      RelativeLayout rlClose, Button vback, Button vclose, RelativeLayout vheader, Button vmore,
      TextView vtitle) {
    this.rootView = rootView;
    this.rlBack = rlBack;
    this.rlClose = rlClose;
    this.vback = vback;
    this.vclose = vclose;
    this.vheader = vheader;
    this.vmore = vmore;
    this.vtitle = vtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNavigationBarDuerosSkillsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNavigationBarDuerosSkillsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still gives the root layout params derived from
    // parent. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_navigation_bar_dueros_skills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNavigationBarDuerosSkillsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.rl_back;
      RelativeLayout rlBack = rootView.findViewById(id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.rl_close;
      RelativeLayout rlClose = rootView.findViewById(id);
      if (rlClose == null) {
        break missingId;
      }

      id = R.id.vback;
      Button vback = rootView.findViewById(id);
      if (vback == null) {
        break missingId;
      }

      id = R.id.vclose;
      Button vclose = rootView.findViewById(id);
      if (vclose == null) {
        break missingId;
      }

      // Casting here means a root of another type throws ClassCastException after the back and
      // close lookups but before vmore and vtitle are checked.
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

      return new ItemNavigationBarDuerosSkillsBinding((RelativeLayout) rootView, rlBack, rlClose,
          vback, vclose, vheader, vmore, vtitle);
    }
    // Example: with every view but vtitle present, five lookups pass, id ends as R.id.vtitle, and
    // the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
