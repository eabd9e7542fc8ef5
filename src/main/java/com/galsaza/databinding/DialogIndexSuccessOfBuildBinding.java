/*
 * Wraps an inflated dialog_index_success_of_build layout holding a CountResultView, an ImageView
 * and a TextView under a RelativeLayout root. bind resolves those three children by id.
 * rootContainer is not looked up but taken to be the root view, so getRoot and rootContainer
 * return the same object.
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
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.CountResultView;

public final class DialogIndexSuccessOfBuildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CountResultView countResult;

  @NonNull
  public final ImageView icon;

  /**
   * Same instance as the one getRoot returns, because bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView title;

  private DialogIndexSuccessOfBuildBinding(@NonNull RelativeLayout rootView,
      @NonNull CountResultView countResult, @NonNull ImageView icon,
      @NonNull RelativeLayout rootContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.countResult = countResult;
    this.icon = icon;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexSuccessOfBuildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexSuccessOfBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; the attach happens below on request.
    View root = inflater.inflate(R.layout.dialog_index_success_of_build, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexSuccessOfBuildBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.countResult;
      // A view of another class under countResult fails this cast with ClassCastException instead
      // of the missing-view error.
      CountResultView countResult = (CountResultView) rootView.findViewById(id);
      if (countResult == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root layout itself is the root container.
      RelativeLayout rootContainer2 = (RelativeLayout) rootView;

      // No id is set for rootContainer2, so id moves straight from R.id.icon to R.id.title, and a
      // missing title is reported under its own id.
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogIndexSuccessOfBuildBinding((RelativeLayout) rootView, countResult, icon,
          rootContainer2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
