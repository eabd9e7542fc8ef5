/*
 * Binds the frag_rhapsody_all_posts layout, whose RelativeLayout root contains a list container, a
 * pull-down button area and a foreground view. The inflate overloads build the tree and hand its
 * root to bind. bind wraps the first two children in nested bindings and keeps the third as a
 * plain View. It returns the binding only when all three children are found under the root.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragRhapsodyAllPostsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragRhapsodyListviewBinding container;

  @NonNull
  public final LayoutPulldownBtnBinding pullDownLayout;

  @NonNull
  public final View viewForground;

  private FragRhapsodyAllPostsBinding(@NonNull RelativeLayout rootView,
      @NonNull FragRhapsodyListviewBinding container,
      @NonNull LayoutPulldownBtnBinding pullDownLayout, @NonNull View viewForground) {
    this.rootView = rootView;
    this.container = container;
    this.pullDownLayout = pullDownLayout;
    this.viewForground = viewForground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyAllPostsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: there is no parent, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyAllPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is a separate step that requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frag_rhapsody_all_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyAllPostsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup so that the error path can name whichever child was
    // absent first; lookups stop at the first null.
    missingId: {
      id = R.id.container;
      View container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }
      FragRhapsodyListviewBinding binding_container = FragRhapsodyListviewBinding.bind(container);

      id = R.id.pull_down_layout;
      View pullDownLayout = rootView.findViewById(id);
      if (pullDownLayout == null) {
        break missingId;
      }
      // The pull-down subtree is wrapped only after the container has already been wrapped, so
      // nested bindings are built in lookup order.
      LayoutPulldownBtnBinding binding_pullDownLayout = LayoutPulldownBtnBinding.bind(pullDownLayout);

      id = R.id.view_forground;
      View viewForground = rootView.findViewById(id);
      if (viewForground == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragRhapsodyAllPostsBinding((RelativeLayout) rootView, binding_container,
          binding_pullDownLayout, viewForground);
    }
    // getResourceName gives the readable name of the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
