/*
 * Binds the views of the item_about_device_creative layout to typed fields, with the same children
 * as the other about-device items. inflate builds the tree and passes its root to bind, and bind
 * can also be called on an existing tree. bind looks up each required child in a fixed order and
 * throws on the first one it does not find, so a returned binding never holds a null field.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAboutDeviceCreativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View groupLine;

  @NonNull
  public final LinearLayout lineContent;

  @NonNull
  public final Switch onOff;

  /**
   * Refers to the same object as rootView, since bind casts the root instead of looking up a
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
   * Private, so every instance passes through bind's null checks first.
   */
  private ItemAboutDeviceCreativeBinding(@NonNull RelativeLayout rootView,
      @NonNull View groupLine, @NonNull LinearLayout lineContent, @NonNull Switch onOff,
      @NonNull RelativeLayout rlContainer, @NonNull TextView vContent, @NonNull ImageView vMore,
      @NonNull TextView vName) {
    this.rootView = rootView;
    this.groupLine = groupLine;
    this.lineContent = lineContent;
    this.onOff = onOff;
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
  public static ItemAboutDeviceCreativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root. Nothing is added to any parent, so the caller must attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutDeviceCreativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the inflated root and not the parent, and that
    // root is what bind needs. If attachToParent is true, parent must be non-null for the addView
    // call below.
    View root = inflater.inflate(R.layout.item_about_device_creative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAboutDeviceCreativeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this label skips the return and goes to the error path with id still naming
    // the view that failed. The order of lookups decides which id is reported when several views
    // are missing.
    missingId: {
      id = R.id.group_line;
      View groupLine = rootView.findViewById(id);
      if (groupLine == null) {
        break missingId;
      }

      id = R.id.line_content;
      LinearLayout lineContent = rootView.findViewById(id);
      if (lineContent == null) {
        break missingId;
      }

      id = R.id.onOff;
      Switch onOff = rootView.findViewById(id);
      if (onOff == null) {
        break missingId;
      }

      // The root is not looked up, only cast. A layout whose root is not a RelativeLayout throws
      // ClassCastException here.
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

      return new ItemAboutDeviceCreativeBinding((RelativeLayout) rootView, groupLine, lineContent,
          onOff, rlContainer, vContent, vMore, vName);
    }
    // Resolves the failing id to its resource name, so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
