/*
 * Wraps the item_container_list_parent_title_in_dialog layout, exposing the RelativeLayout root
 * twice, as getRoot and as rootContainer, plus one TextView. The inflate overloads feed bind. bind
 * needs only the title view to be found and throws, naming that id, when it is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemContainerListParentTitleInDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only way to create a binding, so title is never null.
   */
  private ItemContainerListParentTitleInDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContainerListParentTitleInDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContainerListParentTitleInDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment happens in the addView step below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_container_list_parent_title_in_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContainerListParentTitleInDialogBinding bind(@NonNull View rootView) {
    // The root is cast before the labeled block because it is not searched for. A root of another
    // view type fails here with ClassCastException rather than with the missing-view message.
    RelativeLayout rootContainer = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemContainerListParentTitleInDialogBinding((RelativeLayout) rootView,
          rootContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
