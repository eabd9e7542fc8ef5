/*
 * Binds the item_nas_smb_folder_list_footer layout, exposing an icon, a title and a rootContainer
 * view, plus the root through getRoot. Here rootContainer is found by id rather than taken from
 * the cast root, so it is one of the three required lookups in bind. Lookups run as icon,
 * rootContainer, title, and the first one missing decides the exception message.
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

public final class ItemNasSmbFolderListFooterBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView icon;

  public final RelativeLayout rootContainer;

  public final TextView title;

  private ItemNasSmbFolderListFooterBinding(RelativeLayout rootView, ImageView icon,
      RelativeLayout rootContainer, TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNasSmbFolderListFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNasSmbFolderListFooterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nas_smb_folder_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNasSmbFolderListFooterBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rootContainer;
      // findViewById also tests the root itself, so this can match either the root or a descendant
      // carrying that id. If no view carries it, the lookup fails and bind throws.
      RelativeLayout rootContainer = rootView.findViewById(id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemNasSmbFolderListFooterBinding((RelativeLayout) rootView, icon, rootContainer,
          title);
    }
    // For example, with icon present but no view carrying rootContainer, id holds
    // R.id.rootContainer when the block breaks, and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
