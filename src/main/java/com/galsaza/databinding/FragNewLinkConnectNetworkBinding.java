/*
 * Gives typed access to the frag_new_link_connect_network layout. It covers a list view, an image,
 * a heading text, three RelativeLayout containers, and an included step bar wrapped as
 * EasyLinkStepBtmBinding. inflate builds the tree and passes it to bind. bind looks up each id in
 * order, binds the included layout, and constructs a holder with final fields, or throws a
 * NullPointerException naming the first missing id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragNewLinkConnectNetworkBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final EasyLinkStepBtmBinding easyLinkStepBtm;

  public final TextView txtNetworkLabelHead;

  public final RelativeLayout vconnetImgFlag;

  public final RelativeLayout vcontent;

  /**
   * Here vheader is a plain RelativeLayout, not a nested binding, so only the container itself is
   * reachable through it.
   */
  public final RelativeLayout vheader;

  public final ListView vlist;

  public final ImageView wifiMidbox;

  private FragNewLinkConnectNetworkBinding(RelativeLayout rootView,
      EasyLinkStepBtmBinding easyLinkStepBtm, TextView txtNetworkLabelHead,
      RelativeLayout vconnetImgFlag, RelativeLayout vcontent, RelativeLayout vheader, ListView vlist,
      ImageView wifiMidbox) {
    this.rootView = rootView;
    this.easyLinkStepBtm = easyLinkStepBtm;
    this.txtNetworkLabelHead = txtNetworkLabelHead;
    this.vconnetImgFlag = vconnetImgFlag;
    this.vcontent = vcontent;
    this.vheader = vheader;
    this.vlist = vlist;
    this.wifiMidbox = wifiMidbox;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation with no parent.
   */
  public static FragNewLinkConnectNetworkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragNewLinkConnectNetworkBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards if asked; a null parent with
    // attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.frag_new_link_connect_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The step bar is looked up and bound first, then the remaining views. id tracks the current
   * lookup, so a layout without wifi_midbox passes every earlier check and is reported as
   * wifi_midbox.
   */
  public static FragNewLinkConnectNetworkBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.easy_link_step_btm;
      View easyLinkStepBtm = rootView.findViewById(id);
      if (easyLinkStepBtm == null) {
        break missingId;
      }
      EasyLinkStepBtmBinding binding_easyLinkStepBtm = EasyLinkStepBtmBinding.bind(easyLinkStepBtm);

      id = R.id.txt_network_label_head;
      TextView txtNetworkLabelHead = rootView.findViewById(id);
      if (txtNetworkLabelHead == null) {
        break missingId;
      }

      id = R.id.vconnet_img_flag;
      RelativeLayout vconnetImgFlag = rootView.findViewById(id);
      if (vconnetImgFlag == null) {
        break missingId;
      }

      id = R.id.vcontent;
      RelativeLayout vcontent = rootView.findViewById(id);
      if (vcontent == null) {
        break missingId;
      }

      id = R.id.vheader;
      RelativeLayout vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }

      id = R.id.vlist;
      ListView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      id = R.id.wifi_midbox;
      ImageView wifiMidbox = rootView.findViewById(id);
      if (wifiMidbox == null) {
        break missingId;
      }

      // Casting the root ties getRoot's RelativeLayout return type to the layout's root; any other
      // root type throws ClassCastException here.
      return new FragNewLinkConnectNetworkBinding((RelativeLayout) rootView, binding_easyLinkStepBtm,
          txtNetworkLabelHead, vconnetImgFlag, vcontent, vheader, vlist, wifiMidbox);
    }
    // Reached only via break, when id holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
