/*
 * Wraps the act_btspeakerssetting layout, whose only bound view is its FrameLayout root, so bind
 * performs no child lookups and never reports a missing ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActBtspeakerssettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frmlayoutBt;

  private ActBtspeakerssettingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frmlayoutBt) {
    this.rootView = rootView;
    this.frmlayoutBt = frmlayoutBt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBtspeakerssettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBtspeakerssettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_btspeakerssetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBtspeakerssettingBinding bind(@NonNull View rootView) {
    // Without this check a null would pass both casts silently, since casting null never throws,
    // and would yield a binding whose root is null; the exception message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // frmlayoutBt and the private root field end up as the same FrameLayout; a root of any other
    // type throws ClassCastException here.
    FrameLayout frmlayoutBt = (FrameLayout) rootView;

    return new ActBtspeakerssettingBinding((FrameLayout) rootView, frmlayoutBt);
  }
}
