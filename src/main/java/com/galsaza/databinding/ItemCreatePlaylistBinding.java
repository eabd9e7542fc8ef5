/*
 * Wraps the item_create_playlist layout, exposing a TextView, an ImageView and the RelativeLayout
 * root, which appears both as getRoot and as vlayout. The inflate overloads create the tree and
 * pass it to bind. bind finds the two children in order and throws, naming the first id that is
 * absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemCreatePlaylistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addFavTitle;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final RelativeLayout vlayout;

  /**
   * Private, so every instance comes from bind with all views checked.
   */
  private ItemCreatePlaylistBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addFavTitle, @NonNull ImageView addIcon,
      @NonNull RelativeLayout vlayout) {
    this.rootView = rootView;
    this.addFavTitle = addFavTitle;
    this.addIcon = addIcon;
    this.vlayout = vlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreatePlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreatePlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; when attachToParent is true it is added below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_create_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreatePlaylistBinding bind(@NonNull View rootView) {
    // The lookups run add_fav_title, then add_icon, and id is set before each one. If both are
    // missing, the message names add_fav_title.
    int id;
    missingId: {
      id = R.id.add_fav_title;
      TextView addFavTitle = (TextView) rootView.findViewById(id);
      if (addFavTitle == null) {
        break missingId;
      }

      id = R.id.add_icon;
      ImageView addIcon = (ImageView) rootView.findViewById(id);
      if (addIcon == null) {
        break missingId;
      }

      // vlayout is the root itself, cast rather than found, so it cannot trigger the missing-view
      // path.
      RelativeLayout vlayout = (RelativeLayout) rootView;

      return new ItemCreatePlaylistBinding((RelativeLayout) rootView, addFavTitle, addIcon, vlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
