/*
 * Wraps the item_nas_container layout and holds direct references to its five child views, so
 * callers need no lookups of their own. Both inflate overloads end in bind. bind checks every
 * child id in a fixed order and then either builds the binding through the private constructor or
 * throws. The references are final and set once, so a binding stays tied to the one view tree it
 * was built from.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.views.view.CircleImageView;
import com.vifa.home.R;

public final class ItemNasContainerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to RelativeLayout, so a root of any other
   * type fails there with ClassCastException.
   */
  private final RelativeLayout rootView;

  public final ImageView itemNasDetailMore;

  public final TextView itemNasDetailSubtitle;

  public final TextView itemNasDetailTitle;

  public final ImageView itemNasNormalIcon;

  public final CircleImageView itemNasNormalIconCircle;

  private ItemNasContainerBinding(RelativeLayout rootView, ImageView itemNasDetailMore,
      TextView itemNasDetailSubtitle, TextView itemNasDetailTitle, ImageView itemNasNormalIcon,
      CircleImageView itemNasNormalIconCircle) {
    this.rootView = rootView;
    this.itemNasDetailMore = itemNasDetailMore;
    this.itemNasDetailSubtitle = itemNasDetailSubtitle;
    this.itemNasDetailTitle = itemNasDetailTitle;
    this.itemNasNormalIcon = itemNasNormalIcon;
    this.itemNasNormalIconCircle = itemNasNormalIconCircle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  public static ItemNasContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNasContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still derive layout params
    // from it, and the view is then added by hand below. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_nas_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNasContainerBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.item_nas_detail_more;
      ImageView itemNasDetailMore = rootView.findViewById(id);
      if (itemNasDetailMore == null) {
        break missingId;
      }

      id = R.id.item_nas_detail_subtitle;
      TextView itemNasDetailSubtitle = rootView.findViewById(id);
      if (itemNasDetailSubtitle == null) {
        break missingId;
      }

      id = R.id.item_nas_detail_title;
      TextView itemNasDetailTitle = rootView.findViewById(id);
      if (itemNasDetailTitle == null) {
        break missingId;
      }

      id = R.id.item_nas_normal_icon;
      ImageView itemNasNormalIcon = rootView.findViewById(id);
      if (itemNasNormalIcon == null) {
        break missingId;
      }

      id = R.id.item_nas_normal_icon_circle;
      CircleImageView itemNasNormalIconCircle = rootView.findViewById(id);
      if (itemNasNormalIconCircle == null) {
        break missingId;
      }

      return new ItemNasContainerBinding((RelativeLayout) rootView, itemNasDetailMore,
          itemNasDetailSubtitle, itemNasDetailTitle, itemNasNormalIcon, itemNasNormalIconCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
