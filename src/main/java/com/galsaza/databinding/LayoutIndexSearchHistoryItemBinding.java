/*
 * Wraps the search history item layout: a RelativeLayout root holding bookmarkNameContainer, two
 * ImageViews named delete and icon, and two TextViews, subTitle and title. inflate builds the tree
 * and passes its root to bind, which looks up the five children in a fixed order. The private
 * constructor is reached only when all five exist, and rootContainer is the root itself rather
 * than a looked-up child.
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

public final class LayoutIndexSearchHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bookmarkNameContainer;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private LayoutIndexSearchHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bookmarkNameContainer, @NonNull ImageView delete,
      @NonNull ImageView icon, @NonNull RelativeLayout rootContainer, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bookmarkNameContainer = bookmarkNameContainer;
    this.delete = delete;
    this.icon = icon;
    this.rootContainer = rootContainer;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexSearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexSearchHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflated root as the return value, so the cast in bind applies
    // to this layout's own top view.
    View root = inflater.inflate(R.layout.layout_index_search_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexSearchHistoryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bookmarkNameContainer;
      // findViewById searches the whole subtree under the root, so only the presence of each id is
      // checked, not where it sits.
      RelativeLayout bookmarkNameContainer = rootView.findViewById(id);
      if (bookmarkNameContainer == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast after three lookups succeed, so with delete missing the failure is the
      // missing-view error, not a ClassCastException.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutIndexSearchHistoryItemBinding((RelativeLayout) rootView,
          bookmarkNameContainer, delete, icon, rootContainer, subTitle, title);
    }
    // Lookup order decides the message: if icon and title are both absent, only icon is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
