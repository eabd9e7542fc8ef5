/*
 * Wraps an inflated dialog_index_failure_of_un_access layout with a RelativeLayout root and six
 * required children, including an IndexActionView named actions. The inflate overloads produce the
 * view tree and hand it to bind, which looks up each child by id under the root. The object exists
 * only when every lookup succeeds; otherwise a NullPointerException names the first absent id.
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
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexActionView;

public final class DialogIndexFailureOfUnAccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndexActionView actions;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  private DialogIndexFailureOfUnAccessBinding(@NonNull RelativeLayout rootView,
      @NonNull IndexActionView actions, @NonNull RelativeLayout contentContainer,
      @NonNull ImageView icon, @NonNull View separator, @NonNull TextView tips,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.contentContainer = contentContainer;
    this.icon = icon;
    this.separator = separator;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexFailureOfUnAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root carries no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexFailureOfUnAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false here so the inflater only derives layout params from parent; the
    // optional addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_index_failure_of_un_access, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexFailureOfUnAccessBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.actions;
      // The found view must be an IndexActionView; a view of another class under this id throws
      // ClassCastException rather than the missing-view error.
      IndexActionView actions = (IndexActionView) rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = (RelativeLayout) rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.separator;
      // separator is kept as a plain View, so only its presence is checked.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = (TextView) rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogIndexFailureOfUnAccessBinding((RelativeLayout) rootView, actions,
          contentContainer, icon, separator, tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
