/*
 * View binding for the bottom list dialog layout. Its fields hold the title, the cancel text, two
 * dividers, the content container and a RecyclerView. inflate builds the tree from the layout id
 * and passes the root to bind. bind finds the six children by id in a fixed order and stops at the
 * first one that is missing. The root must be a RelativeLayout, or the final cast throws
 * ClassCastException.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.PairingTypes;

public final class CommonDialogBottomListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final View cancelDivider;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView title;

  @NonNull
  public final View titleDivider;

  private CommonDialogBottomListBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull View cancelDivider, @NonNull LinearLayout contentContainer,
      @NonNull RecyclerView rv, @NonNull TextView title, @NonNull View titleDivider) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cancelDivider = cancelDivider;
    this.contentContainer = contentContainer;
    this.rv = rv;
    this.title = title;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogBottomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogBottomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true. A null
    // parent with attachToParent true throws.
    View root = inflater.inflate(LayoutIds.commonDialogBottomList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogBottomListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. Leaving the labeled block early keeps the id that failed
    // for the error below, and finding every child returns from inside the block.
    missingId: {
      id = PairingTypes.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = PairingTypes.cancelDivider;
      View cancelDivider = rootView.findViewById(id);
      if (cancelDivider == null) {
        break missingId;
      }

      id = PairingTypes.contentContainer;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = PairingTypes.rv;
      // Holds only the list widget. Setting its adapter and layout manager is left to the code
      // that uses this binding.
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = PairingTypes.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = PairingTypes.titleDivider;
      View titleDivider = rootView.findViewById(id);
      if (titleDivider == null) {
        break missingId;
      }

      return new CommonDialogBottomListBinding((RelativeLayout) rootView, cancel, cancelDivider,
          contentContainer, rv, title, titleDivider);
    }
    // The exception names the missing view's resource, not just a number. For example, a layout
    // without the cancel divider fails on cancelDivider even when the views after it are present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
