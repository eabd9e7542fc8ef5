/*
 * Wraps the index action layout, whose RelativeLayout root holds the other and recommend
 * TextViews. inflate builds the tree and hands its root to bind, which checks the two children in
 * order and throws before construction if either is absent.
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

public final class LayoutIndexActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView other;

  @NonNull
  public final TextView recommend;

  @NonNull
  public final RelativeLayout rootContainer;

  private LayoutIndexActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView other,
      @NonNull TextView recommend, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.other = other;
    this.recommend = recommend;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating with false keeps the returned view the layout's own root;
    // a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_index_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexActionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.other;
      TextView other = rootView.findViewById(id);
      if (other == null) {
        break missingId;
      }

      id = R.id.recommend;
      TextView recommend = rootView.findViewById(id);
      if (recommend == null) {
        break missingId;
      }

      // rootContainer is not looked up: it is the same object as the root, so both fields point to
      // one view.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new LayoutIndexActionBinding((RelativeLayout) rootView, other, recommend,
          rootContainer);
    }
    // If other is absent, recommend is never checked, and only the other id appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
