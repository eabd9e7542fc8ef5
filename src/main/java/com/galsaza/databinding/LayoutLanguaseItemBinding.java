/*
 * Wraps the layout_languase_item layout, a RelativeLayout root holding the name TextView and the
 * vimg ImageView. inflate builds the tree and bind looks both children up in order, constructing
 * the instance only when neither is missing.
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

public final class LayoutLanguaseItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView vimg;

  private LayoutLanguaseItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView name,
      @NonNull ImageView vimg) {
    this.rootView = rootView;
    this.name = name;
    this.vimg = vimg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLanguaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLanguaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return this layout's root, which bind casts to RelativeLayout;
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_languase_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLanguaseItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.vimg;
      ImageView vimg = rootView.findViewById(id);
      if (vimg == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of the wrong type surfaces as
      // ClassCastException only once name and vimg are found.
      return new LayoutLanguaseItemBinding((RelativeLayout) rootView, name, vimg);
    }
    // If name is absent, vimg is not checked and the message carries name's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
