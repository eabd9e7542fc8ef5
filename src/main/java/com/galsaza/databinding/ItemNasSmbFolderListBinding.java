/*
 * Binds the item_nas_smb_folder_list row, a root RelativeLayout holding a delete icon and a folder
 * path text. bind requires both children, checks deleteIcon first, and reuses the root itself as
 * rootContainer. inflate only builds the tree and optionally attaches it before passing it to
 * bind.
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

public final class ItemNasSmbFolderListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView deleteIcon;

  public final TextView folderPath;

  public final RelativeLayout rootContainer;

  private ItemNasSmbFolderListBinding(RelativeLayout rootView, ImageView deleteIcon,
      TextView folderPath, RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.folderPath = folderPath;
    this.rootContainer = rootContainer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNasSmbFolderListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemNasSmbFolderListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passes parent only for layout params. When attachToParent is true, parent must be non-null,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_nas_smb_folder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNasSmbFolderListBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.deleteIcon;
      ImageView deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.folderPath;
      TextView folderPath = rootView.findViewById(id);
      if (folderPath == null) {
        break missingId;
      }

      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new ItemNasSmbFolderListBinding((RelativeLayout) rootView, deleteIcon, folderPath,
          rootContainer);
    }
    // Only a break reaches here, so id names the child that was missing. If both children are
    // absent, deleteIcon is checked first and is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
