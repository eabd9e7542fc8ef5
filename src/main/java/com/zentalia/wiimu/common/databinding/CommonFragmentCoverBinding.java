/*
 * Binding for a layout whose root is itself a CoverPageView. bind looks up no children and exposes
 * the same root through both getRoot and coverPageView. inflate creates the view from the layout
 * id and, when asked, adds it to the parent before binding.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.widget.CoverPageView;

public final class CommonFragmentCoverBinding implements ViewBinding {
  @NonNull
  private final CoverPageView rootView;

  @NonNull
  public final CoverPageView coverPageView;

  private CommonFragmentCoverBinding(@NonNull CoverPageView rootView,
      @NonNull CoverPageView coverPageView) {
    this.rootView = rootView;
    this.coverPageView = coverPageView;
  }

  @Override
  @NonNull
  public CoverPageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.commonFragmentCover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentCoverBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly. A root of another type throws ClassCastException instead of the
    // missing-view error the other bindings raise.
    CoverPageView coverPageView = (CoverPageView) rootView;

    return new CommonFragmentCoverBinding((CoverPageView) rootView, coverPageView);
  }
}
