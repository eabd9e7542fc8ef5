/*
 * Binds the views of the item_about_device_wifipass layout to typed fields. This item has no
 * group_line or line_content; it requires content2 and two nested RelativeLayouts instead. inflate
 * builds the tree and hands its root to bind, or a caller can bind an existing root directly. bind
 * performs seven lookups in a fixed order and returns only when all succeed, otherwise it throws,
 * so no field of a returned binding is null.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAboutDeviceWifipassBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView content2;

  @NonNull
  public final Switch onOff;

  /**
   * Found by id like the other children, unlike rlContainer, so it is a separate lookup and must
   * exist in the layout.
   */
  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView vContent;

  @NonNull
  public final ImageView vMore;

  @NonNull
  public final TextView vName;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ItemAboutDeviceWifipassBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView content2, @NonNull Switch onOff, @NonNull RelativeLayout relativeLayout1,
      @NonNull RelativeLayout relativeLayout2, @NonNull RelativeLayout rlContainer,
      @NonNull TextView vContent, @NonNull ImageView vMore, @NonNull TextView vName) {
    this.rootView = rootView;
    this.content2 = content2;
    this.onOff = onOff;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.rlContainer = rlContainer;
    this.vContent = vContent;
    this.vMore = vMore;
    this.vName = vName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAboutDeviceWifipassBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, which the caller must add to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutDeviceWifipassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the new root, not the parent, and that root is the tree
    // bind searches. A parent that is given still sets layout params. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_about_device_wifipass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAboutDeviceWifipassBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each miss breaks out with id holding the failing id, so the lookup order decides which id is
    // named when several are absent. For example, a layout lacking both relativeLayout1 and vName
    // is reported as missing relativeLayout1.
    missingId: {
      id = R.id.content2;
      TextView content2 = rootView.findViewById(id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.onOff;
      Switch onOff = rootView.findViewById(id);
      if (onOff == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = rootView.findViewById(id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = rootView.findViewById(id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      // A cast of the root, not a lookup, so it throws ClassCastException if the layout root is
      // not a RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.vContent;
      TextView vContent = rootView.findViewById(id);
      if (vContent == null) {
        break missingId;
      }

      id = R.id.vMore;
      ImageView vMore = rootView.findViewById(id);
      if (vMore == null) {
        break missingId;
      }

      id = R.id.vName;
      TextView vName = rootView.findViewById(id);
      if (vName == null) {
        break missingId;
      }

      return new ItemAboutDeviceWifipassBinding((RelativeLayout) rootView, content2, onOff,
          relativeLayout1, relativeLayout2, rlContainer, vContent, vMore, vName);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
