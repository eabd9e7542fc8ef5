/*
 * Binds the frag_rhapsody_content_top layout, a RelativeLayout root holding a username label and a
 * slide-menu image. There are no nested bindings here. bind finds both views and builds the
 * object, or throws naming the first one it cannot find.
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

public final class FragRhapsodyContentTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginUsername;

  @NonNull
  public final ImageView slideMenu;

  private FragRhapsodyContentTopBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView loginUsername, @NonNull ImageView slideMenu) {
    this.rootView = rootView;
    this.loginUsername = loginUsername;
    this.slideMenu = slideMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyContentTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyContentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true, the parent must not
    // be null, since addView is called on it.
    View root = inflater.inflate(R.layout.frag_rhapsody_content_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyContentTopBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a null result, which breaks out of this block, leaves
    // the failing id in place.
    missingId: {
      id = R.id.login_username;
      TextView loginUsername = rootView.findViewById(id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.slide_menu;
      ImageView slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      // Casting requires a RelativeLayout root; any other type throws ClassCastException.
      return new FragRhapsodyContentTopBinding((RelativeLayout) rootView, loginUsername, slideMenu);
    }
    // The absent id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
