/*
 * Wraps an inflated dialog_index_switch_mode_of_legacy layout with an ImageView, a CountResultView
 * and a TextView under a RelativeLayout root, each held in a final field. bind finds those three
 * by id. It reuses the root as rootContainer without a lookup, so both references point to one
 * view.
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

public final class DialogIndexSwitchModeOfLegacyBinding implements ViewBinding {
  /**
   * Returned by getRoot and, through bind, also stored in rootContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final CountResultView countResult;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView title;

  private DialogIndexSwitchModeOfLegacyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView close, @NonNull CountResultView countResult,
      @NonNull RelativeLayout rootContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.countResult = countResult;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexSwitchModeOfLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexSwitchModeOfLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach false yields layout params for that container without adding
    // the root; addView below attaches on request.
    View root = inflater.inflate(R.layout.dialog_index_switch_mode_of_legacy, parent, false);
    // Needs a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexSwitchModeOfLegacyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.close;
      // close is checked first, so if it and title are both absent the message names close.
      ImageView close = (ImageView) rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.countResult;
      CountResultView countResult = (CountResultView) rootView.findViewById(id);
      if (countResult == null) {
        break missingId;
      }

      // The root layout itself is the root container.
      RelativeLayout rootContainer2 = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The casts of rootView here and above throw
      // ClassCastException if the root is not a RelativeLayout.
      return new DialogIndexSwitchModeOfLegacyBinding((RelativeLayout) rootView, close, countResult,
          rootContainer2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
