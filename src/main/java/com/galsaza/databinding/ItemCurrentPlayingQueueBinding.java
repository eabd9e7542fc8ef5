/*
 * Wraps the item_current_playing_queue layout, exposing a RelativeLayout container, two ImageViews
 * and three TextViews beside the RelativeLayout root. Both inflate overloads create the tree and
 * delegate to bind. bind finds the six children in a fixed order inside a labeled block. A failed
 * lookup breaks out and the method throws with that id's name, so bind never returns a binding
 * with a null field.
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

public final class ItemCurrentPlayingQueueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listDisplayViewContainer;

  @NonNull
  public final ImageView vbeat;

  @NonNull
  public final TextView vduration;

  @NonNull
  public final ImageView vimgDel;

  @NonNull
  public final TextView vsingerName;

  @NonNull
  public final TextView vsongName;

  /**
   * Private, so instances are built only by bind once all six views are present.
   */
  private ItemCurrentPlayingQueueBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listDisplayViewContainer, @NonNull ImageView vbeat,
      @NonNull TextView vduration, @NonNull ImageView vimgDel, @NonNull TextView vsingerName,
      @NonNull TextView vsongName) {
    this.rootView = rootView;
    this.listDisplayViewContainer = listDisplayViewContainer;
    this.vbeat = vbeat;
    this.vduration = vduration;
    this.vimgDel = vimgDel;
    this.vsingerName = vsingerName;
    this.vsongName = vsongName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentPlayingQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrentPlayingQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent can provide layout params. The addView step below is the
    // only attach, and with a null parent it fails.
    View root = inflater.inflate(R.layout.item_current_playing_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentPlayingQueueBinding bind(@NonNull View rootView) {
    // The six lookups run list_display_view_container, vbeat, vduration, vimg_del, vsinger_name,
    // vsong_name. Because id is reassigned right before each, a break leaves it on the first view
    // that was missing.
    int id;
    missingId: {
      id = R.id.list_display_view_container;
      RelativeLayout listDisplayViewContainer = (RelativeLayout) rootView.findViewById(id);
      if (listDisplayViewContainer == null) {
        break missingId;
      }

      id = R.id.vbeat;
      ImageView vbeat = (ImageView) rootView.findViewById(id);
      if (vbeat == null) {
        break missingId;
      }

      id = R.id.vduration;
      TextView vduration = (TextView) rootView.findViewById(id);
      if (vduration == null) {
        break missingId;
      }

      id = R.id.vimg_del;
      ImageView vimgDel = (ImageView) rootView.findViewById(id);
      if (vimgDel == null) {
        break missingId;
      }

      id = R.id.vsinger_name;
      TextView vsingerName = (TextView) rootView.findViewById(id);
      if (vsingerName == null) {
        break missingId;
      }

      id = R.id.vsong_name;
      TextView vsongName = (TextView) rootView.findViewById(id);
      if (vsongName == null) {
        break missingId;
      }

      // The root cast happens only after every child is found. A wrong root type therefore
      // surfaces as ClassCastException only when all six lookups pass.
      return new ItemCurrentPlayingQueueBinding((RelativeLayout) rootView, listDisplayViewContainer,
          vbeat, vduration, vimgDel, vsingerName, vsongName);
    }
    // The numeric id is turned into its package:type/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
