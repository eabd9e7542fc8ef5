/*
 * Wraps the item_curr_queue layout and exposes seven child views, three ImageViews, a
 * RelativeLayout and three TextViews, next to the RelativeLayout root. The inflate overloads build
 * the tree and call bind. bind looks up all seven by id in a fixed order inside a labeled block.
 * The first lookup that returns null breaks out of the block, and the method throws with that
 * view's resource name, so a returned binding never holds a null field.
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

public final class ItemCurrQueueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clickRemove;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout listDisplayViewContainer;

  @NonNull
  public final TextView vduration;

  @NonNull
  public final TextView vsingerName;

  @NonNull
  public final TextView vsongName;

  /**
   * Private; every binding comes from bind, which passes only non-null views.
   */
  private ItemCurrQueueBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clickRemove,
      @NonNull ImageView dragHandle, @NonNull ImageView ivIcon,
      @NonNull RelativeLayout listDisplayViewContainer, @NonNull TextView vduration,
      @NonNull TextView vsingerName, @NonNull TextView vsongName) {
    this.rootView = rootView;
    this.clickRemove = clickRemove;
    this.dragHandle = dragHandle;
    this.ivIcon = ivIcon;
    this.listDisplayViewContainer = listDisplayViewContainer;
    this.vduration = vduration;
    this.vsingerName = vsingerName;
    this.vsongName = vsongName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so that the parent can supply layout params. The
    // optional addView afterwards is the only attach step and throws on a null parent.
    View root = inflater.inflate(R.layout.item_curr_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrQueueBinding bind(@NonNull View rootView) {
    // Lookup order is click_remove, drag_handle, iv_icon, list_display_view_container, vduration,
    // vsinger_name, vsong_name. If drag_handle and vduration are both absent, id stops at
    // drag_handle, and that is the name reported.
    int id;
    missingId: {
      id = R.id.click_remove;
      ImageView clickRemove = (ImageView) rootView.findViewById(id);
      if (clickRemove == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = (ImageView) rootView.findViewById(id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.list_display_view_container;
      RelativeLayout listDisplayViewContainer = (RelativeLayout) rootView.findViewById(id);
      if (listDisplayViewContainer == null) {
        break missingId;
      }

      id = R.id.vduration;
      TextView vduration = (TextView) rootView.findViewById(id);
      if (vduration == null) {
        break missingId;
      }

      id = R.id.vsinger_name;
      TextView vsingerName = (TextView) rootView.findViewById(id);
      if (vsingerName == null) {
        break missingId;
      }

      id = R.id.vsong_name;
      TextView vsongName = (TextView) rootView.findViewById(id);
      if (vsongName == null) {
        break missingId;
      }

      // The root is cast only here, after the lookups, so a root of the wrong type throws
      // ClassCastException only when every child was found.
      return new ItemCurrQueueBinding((RelativeLayout) rootView, clickRemove, dragHandle, ivIcon,
          listDisplayViewContainer, vduration, vsingerName, vsongName);
    }
    // getResourceName maps the int id back to its package:type/name text, so the message names the
    // view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
