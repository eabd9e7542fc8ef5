/*
 * Gives typed access to the views of the dialog_nas_music_track_action layout, whose root is a
 * RelativeLayout. Both inflate overloads build the view tree and pass it to bind. bind finds eight
 * child views by ID and hands them to the private constructor, so an instance exists only when
 * every view was found.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class DialogNasMusicTrackActionBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed RelativeLayout because bind casts the root to that class, and
   * that cast throws ClassCastException for any other root type.
   */
  private final RelativeLayout rootView;

  public final ImageView avatar;

  public final TextView cancel;

  public final LinearLayout contentContainer;

  public final RelativeLayout header;

  public final RecyclerView rv;

  public final TextView subTitle;

  public final TextView title;

  public final View titleDivider;

  private DialogNasMusicTrackActionBinding(RelativeLayout rootView, ImageView avatar,
      TextView cancel, LinearLayout contentContainer, RelativeLayout header, RecyclerView rv,
      TextView subTitle, TextView title, View titleDivider) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cancel = cancel;
    this.contentContainer = contentContainer;
    this.header = header;
    this.rv = rv;
    this.subTitle = subTitle;
    this.title = title;
    this.titleDivider = titleDivider;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is attached nowhere.
   */
  public static DialogNasMusicTrackActionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogNasMusicTrackActionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching by
    // hand afterwards makes sure the root itself, not the parent, reaches bind. When
    // attachToParent is true the parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_nas_music_track_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogNasMusicTrackActionBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup. A break therefore leaves id holding the ID of the first
    // missing view, checked in field order: if both cancel and rv are absent, cancel is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = rootView.findViewById(id);
      if (titleDivider == null) {
        break missingId;
      }

      return new DialogNasMusicTrackActionBinding((RelativeLayout) rootView, avatar, cancel,
          contentContainer, header, rv, subTitle, title, titleDivider);
    }
    // getResourceName turns the int ID into its package:type/entry name, so the message names the
    // view, for example one ending in id/avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
