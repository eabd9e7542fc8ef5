/*
 * Wraps the layout_item_emtpy_view layout, a RelativeLayout root with one TextView, and exposes
 * the root a second time as emtpyLayout. inflate creates the views and bind casts the root, checks
 * the one child and constructs the instance.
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

public final class LayoutItemEmtpyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emtpyLayout;

  @NonNull
  public final TextView emtpyTextview;

  private LayoutItemEmtpyViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emtpyLayout, @NonNull TextView emtpyTextview) {
    this.rootView = rootView;
    this.emtpyLayout = emtpyLayout;
    this.emtpyTextview = emtpyTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemEmtpyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemEmtpyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the returned view the root that bind casts; attaching is
    // done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_emtpy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemEmtpyViewBinding bind(@NonNull View rootView) {
    // This cast precedes the lookup, so a non-RelativeLayout root fails with ClassCastException
    // before the missing-view check.
    RelativeLayout emtpyLayout = (RelativeLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.emtpy_textview;
      TextView emtpyTextview = rootView.findViewById(id);
      if (emtpyTextview == null) {
        break missingId;
      }

      return new LayoutItemEmtpyViewBinding((RelativeLayout) rootView, emtpyLayout, emtpyTextview);
    }
    // Only emtpy_textview can be reported here, as it is the single required child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
