/*
 * Binds the small frag_menu_xiaoduzhijia_item layout: a RelativeLayout root holding one ImageView
 * and one TextView. inflate hands the new tree to bind, which requires both ids and throws a
 * NullPointerException naming whichever is absent first.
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

public final class FragMenuXiaoduzhijiaItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgMode;

  @NonNull
  public final TextView txtMode;

  private FragMenuXiaoduzhijiaItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgMode, @NonNull TextView txtMode) {
    this.rootView = rootView;
    this.imgMode = imgMode;
    this.txtMode = txtMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMenuXiaoduzhijiaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMenuXiaoduzhijiaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; the view is added to it just below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_menu_xiaoduzhijia_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMenuXiaoduzhijiaItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // img_mode is checked before txt_mode, so if both are absent the message names img_mode.
    missingId: {
      id = R.id.img_mode;
      ImageView imgMode = rootView.findViewById(id);
      if (imgMode == null) {
        break missingId;
      }

      id = R.id.txt_mode;
      TextView txtMode = rootView.findViewById(id);
      if (txtMode == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout makes this cast throw ClassCastException.
      return new FragMenuXiaoduzhijiaItemBinding((RelativeLayout) rootView, imgMode, txtMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
