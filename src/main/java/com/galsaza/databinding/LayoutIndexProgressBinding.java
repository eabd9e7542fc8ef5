/*
 * Wraps the index progress layout: a RelativeLayout root with an inner RelativeLayout content, two
 * TextViews and a SimpleProgressBar named loading. inflate produces the view tree and bind
 * resolves each child by id in field order. The instance is built only after all four are found,
 * reusing the root as rootContainer, so every field is non-null.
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
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;

public final class LayoutIndexProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView foundCount;

  @NonNull
  public final TextView foundTips;

  @NonNull
  public final SimpleProgressBar loading;

  @NonNull
  public final RelativeLayout rootContainer;

  private LayoutIndexProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView foundCount, @NonNull TextView foundTips,
      @NonNull SimpleProgressBar loading, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.content = content;
    this.foundCount = foundCount;
    this.foundTips = foundTips;
    this.loading = loading;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it returns the layout root; attaching then happens
    // here only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_index_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.foundCount;
      TextView foundCount = rootView.findViewById(id);
      if (foundCount == null) {
        break missingId;
      }

      id = R.id.foundTips;
      TextView foundTips = rootView.findViewById(id);
      if (foundTips == null) {
        break missingId;
      }

      id = R.id.loading;
      // Because findViewById is typed by the assignment, a view with this id that is not a
      // SimpleProgressBar throws ClassCastException rather than reaching the break.
      SimpleProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // No lookup for rootContainer: it is the root cast once more, identical to rootView.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new LayoutIndexProgressBinding((RelativeLayout) rootView, content, foundCount,
          foundTips, loading, rootContainer);
    }
    // The resource name of the failing id is appended to the message, for example the foundTips
    // entry when content and foundCount exist but foundTips does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
