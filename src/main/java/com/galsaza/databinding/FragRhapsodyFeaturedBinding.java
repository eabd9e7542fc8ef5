/*
 * Binds the frag_rhapsody_featured layout, a FrameLayout root with an inner FrameLayout container
 * and an included navigation header. The inflate overloads build the tree and call bind. bind
 * finds the container, wraps the header in its nested binding, and throws if either is absent.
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

public final class FragRhapsodyFeaturedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ItemNavigationBarBinding vheader;

  private FragRhapsodyFeaturedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull ItemNavigationBarBinding vheader) {
    this.rootView = rootView;
    this.container = container;
    this.vheader = vheader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here. addView follows only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_rhapsody_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyFeaturedBinding bind(@NonNull View rootView) {
    int id;
    // Recording id before each lookup lets the error path name the first child that was not found.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      // Both the root and the container must be FrameLayouts. A different root type fails at this
      // cast, and a different container type fails at its lookup.
      return new FragRhapsodyFeaturedBinding((FrameLayout) rootView, container, binding_vheader);
    }
    // The numeric id left from the failed lookup becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
