/*
 * Wraps the item_ct_header layout, exposing its RelativeLayout root, once as getRoot and again as
 * itemCtHeader, along with two ImageViews and a TextView. The inflate overloads produce the tree
 * and hand it to bind. bind resolves the three children by id and either returns a full binding or
 * throws, naming the first missing one.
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

public final class ItemCtHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemCtHeader;

  @NonNull
  public final ImageView ivDevicehome;

  @NonNull
  public final ImageView ivSourcehome;

  @NonNull
  public final TextView tvDevName;

  /**
   * Private; only bind creates instances, after all three lookups succeed.
   */
  private ItemCtHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemCtHeader, @NonNull ImageView ivDevicehome,
      @NonNull ImageView ivSourcehome, @NonNull TextView tvDevName) {
    this.rootView = rootView;
    this.itemCtHeader = itemCtHeader;
    this.ivDevicehome = ivDevicehome;
    this.ivSourcehome = ivSourcehome;
    this.tvDevName = tvDevName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCtHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCtHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. Attaching happens afterwards through addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ct_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCtHeaderBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so it can never be reported missing. A root that is not
    // a RelativeLayout throws ClassCastException before the children are checked.
    RelativeLayout itemCtHeader = (RelativeLayout) rootView;

    // Children are checked in the order iv_devicehome, iv_sourcehome, tv_dev_name. id always holds
    // the one just tried, so a break leaves it pointing at the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_devicehome;
      ImageView ivDevicehome = (ImageView) rootView.findViewById(id);
      if (ivDevicehome == null) {
        break missingId;
      }

      id = R.id.iv_sourcehome;
      ImageView ivSourcehome = (ImageView) rootView.findViewById(id);
      if (ivSourcehome == null) {
        break missingId;
      }

      id = R.id.tv_dev_name;
      TextView tvDevName = (TextView) rootView.findViewById(id);
      if (tvDevName == null) {
        break missingId;
      }

      return new ItemCtHeaderBinding((RelativeLayout) rootView, itemCtHeader, ivDevicehome,
          ivSourcehome, tvDevName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
