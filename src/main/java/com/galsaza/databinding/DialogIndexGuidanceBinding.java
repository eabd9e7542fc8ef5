/*
 * Wraps an inflated dialog_index_guidance layout: a RelativeLayout root with an IndexActionView, a
 * plain View, a RelativeLayout and four TextViews, each held in a final field. Inflating hands the
 * new tree to bind. bind resolves all seven children by id and throws a NullPointerException
 * naming the first one it cannot find.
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
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexActionView;

public final class DialogIndexGuidanceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndexActionView actions;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView improvementContent;

  @NonNull
  public final TextView improvementTitle;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  private DialogIndexGuidanceBinding(@NonNull RelativeLayout rootView,
      @NonNull IndexActionView actions, @NonNull View bottomLine,
      @NonNull RelativeLayout contentContainer, @NonNull TextView improvementContent,
      @NonNull TextView improvementTitle, @NonNull TextView tips, @NonNull TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.bottomLine = bottomLine;
    this.contentContainer = contentContainer;
    this.improvementContent = improvementContent;
    this.improvementTitle = improvementTitle;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false makes the inflater size the root for that container
    // without adding it; addView then attaches only on request.
    View root = inflater.inflate(R.layout.dialog_index_guidance, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexGuidanceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Each step first stores the id and then looks it up, so a break always leaves id equal to
      // the view that returned null. The name is resolved only after the block exits.
      id = R.id.actions;
      IndexActionView actions = (IndexActionView) rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      // With bottomLine and tips both missing, the message names bottomLine, since its check runs
      // earlier.
      id = R.id.bottomLine;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = (RelativeLayout) rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.improvementContent;
      TextView improvementContent = (TextView) rootView.findViewById(id);
      if (improvementContent == null) {
        break missingId;
      }

      id = R.id.improvementTitle;
      TextView improvementTitle = (TextView) rootView.findViewById(id);
      if (improvementTitle == null) {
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

      // Reached only after all seven lookups return views. The root is cast to RelativeLayout
      // here, so a different root class throws ClassCastException.
      return new DialogIndexGuidanceBinding((RelativeLayout) rootView, actions, bottomLine,
          contentContainer, improvementContent, improvementTitle, tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
