/*
 * Binds the frag_new_link_config layout. It covers a RelativeLayout root, three RelativeLayout
 * sections, an image, four text views, and an included step bar wrapped as EasyLinkStepBtmBinding.
 * inflate creates the view tree, and bind resolves every reference, calling a nested bind for the
 * included layout, before the private constructor stores them. A missing id ends bind with a
 * NullPointerException naming it, so every looked-up view in a returned binding is non-null.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragNewLinkConfigBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Binding of the included step bar; its inner views are reached through this object, not through
   * this class's own fields.
   */
  public final EasyLinkStepBtmBinding easyLinkStepBtm;

  public final ImageView vimg21;

  public final RelativeLayout vlayout1;

  public final RelativeLayout vlayout2;

  public final RelativeLayout vlayout3;

  public final TextView vtxt11;

  public final TextView vtxt12;

  public final TextView vtxt31;

  public final TextView vtxt32;

  private FragNewLinkConfigBinding(RelativeLayout rootView, EasyLinkStepBtmBinding easyLinkStepBtm,
      ImageView vimg21, RelativeLayout vlayout1, RelativeLayout vlayout2, RelativeLayout vlayout3,
      TextView vtxt11, TextView vtxt12, TextView vtxt31, TextView vtxt32) {
    this.rootView = rootView;
    this.easyLinkStepBtm = easyLinkStepBtm;
    this.vimg21 = vimg21;
    this.vlayout1 = vlayout1;
    this.vlayout2 = vlayout2;
    this.vlayout3 = vlayout3;
    this.vtxt11 = vtxt11;
    this.vtxt12 = vtxt12;
    this.vtxt31 = vtxt31;
    this.vtxt32 = vtxt32;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment; the root is returned detached.
   */
  public static FragNewLinkConfigBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragNewLinkConfigBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is attached by hand after inflation, so bind always receives the freshly inflated
    // root. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.frag_new_link_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before each lookup, so breaking out leaves it on the missing view and the
   * message can name it.
   */
  public static FragNewLinkConfigBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.easy_link_step_btm;
      View easyLinkStepBtm = rootView.findViewById(id);
      if (easyLinkStepBtm == null) {
        break missingId;
      }
      // The included layout is bound right after its own null check. An absent easy_link_step_btm
      // is therefore reported before any other id is checked.
      EasyLinkStepBtmBinding binding_easyLinkStepBtm = EasyLinkStepBtmBinding.bind(easyLinkStepBtm);

      id = R.id.vimg21;
      ImageView vimg21 = rootView.findViewById(id);
      if (vimg21 == null) {
        break missingId;
      }

      id = R.id.vlayout1;
      RelativeLayout vlayout1 = rootView.findViewById(id);
      if (vlayout1 == null) {
        break missingId;
      }

      id = R.id.vlayout2;
      RelativeLayout vlayout2 = rootView.findViewById(id);
      if (vlayout2 == null) {
        break missingId;
      }

      id = R.id.vlayout3;
      RelativeLayout vlayout3 = rootView.findViewById(id);
      if (vlayout3 == null) {
        break missingId;
      }

      id = R.id.vtxt11;
      TextView vtxt11 = rootView.findViewById(id);
      if (vtxt11 == null) {
        break missingId;
      }

      id = R.id.vtxt12;
      TextView vtxt12 = rootView.findViewById(id);
      if (vtxt12 == null) {
        break missingId;
      }

      id = R.id.vtxt31;
      TextView vtxt31 = rootView.findViewById(id);
      if (vtxt31 == null) {
        break missingId;
      }

      id = R.id.vtxt32;
      TextView vtxt32 = rootView.findViewById(id);
      if (vtxt32 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, matching getRoot's return
      // type.
      return new FragNewLinkConfigBinding((RelativeLayout) rootView, binding_easyLinkStepBtm, vimg21,
          vlayout1, vlayout2, vlayout3, vtxt11, vtxt12, vtxt31, vtxt32);
    }
    // getResourceName gives the package:type/entry form of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
