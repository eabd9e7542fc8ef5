/*
 * Wraps an inflated dialog_index_switch_model_of_advanced_item layout, exposing two ImageViews and
 * a TextView under a RelativeLayout root. bind looks up those three by id and passes the root
 * itself as rootContainer, so that field and getRoot refer to the same view.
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

public final class DialogIndexSwitchModelOfAdvancedItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView nextArrow;

  /**
   * Never found by id; bind fills it with the root view.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView title;

  private DialogIndexSwitchModelOfAdvancedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView nextArrow, @NonNull RelativeLayout rootContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.nextArrow = nextArrow;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexSwitchModelOfAdvancedItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexSwitchModelOfAdvancedItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is deferred to the check below.
    View root = inflater.inflate(R.layout.dialog_index_switch_model_of_advanced_item, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexSwitchModelOfAdvancedItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.icon;
      // A view found under icon that is not an ImageView fails the cast with ClassCastException.
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nextArrow;
      ImageView nextArrow = (ImageView) rootView.findViewById(id);
      if (nextArrow == null) {
        break missingId;
      }

      // The root layout itself is the root container.
      RelativeLayout rootContainer2 = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogIndexSwitchModelOfAdvancedItemBinding((RelativeLayout) rootView, icon,
          nextArrow, rootContainer2, title);
    }
    // id holds whichever of icon, nextArrow or title failed. For example, a missing nextArrow
    // yields a message ending with its resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
