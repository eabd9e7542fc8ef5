/*
 * Binds the item_nas_normal layout and exposes its root and five child views as final fields, so
 * callers can set icons and text directly. inflate creates the view tree and hands it to bind.
 * bind fetches each child by id in order and throws NullPointerException naming the first id it
 * cannot find. The root doubles as rootContainer, so the binding carries two references to one
 * view.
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

public final class ItemNasNormalBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView itemNasDetailMore;

  public final TextView itemNasDetailSubtitle;

  public final TextView itemNasDetailTitle;

  public final ImageView itemNasNormalIcon;

  public final CircleImageView itemNasNormalIconCircle;

  /**
   * Same object as rootView, because bind assigns it from the cast root rather than from a
   * separate lookup.
   */
  public final RelativeLayout rootContainer;

  private ItemNasNormalBinding(RelativeLayout rootView, ImageView itemNasDetailMore,
      TextView itemNasDetailSubtitle, TextView itemNasDetailTitle, ImageView itemNasNormalIcon,
      CircleImageView itemNasNormalIconCircle, RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.itemNasDetailMore = itemNasDetailMore;
    this.itemNasDetailSubtitle = itemNasDetailSubtitle;
    this.itemNasDetailTitle = itemNasDetailTitle;
    this.itemNasNormalIcon = itemNasNormalIcon;
    this.itemNasNormalIconCircle = itemNasNormalIconCircle;
    this.rootContainer = rootContainer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNasNormalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNasNormalBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the layout params come from parent.
    // Attaching happens only when asked, and then a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_nas_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNasNormalBinding bind(View rootView) {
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

      // No lookup here: the root itself serves as the container, and this cast throws
      // ClassCastException if the inflated root is not a RelativeLayout.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new ItemNasNormalBinding((RelativeLayout) rootView, itemNasDetailMore,
          itemNasDetailSubtitle, itemNasDetailTitle, itemNasNormalIcon, itemNasNormalIconCircle,
          rootContainer);
    }
    // Reached only through a break. For example, if item_nas_normal_icon is absent, the first
    // three lookups pass, id still holds that id, and the message ends with its resource name in
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
