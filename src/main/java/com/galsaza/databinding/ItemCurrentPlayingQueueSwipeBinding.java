/*
 * Wraps the item_current_playing_queue_swipe layout, whose children include a SwipeLayout, two
 * LinearLayouts, a delete Button, an ImageView, three TextViews and a RelativeLayout container
 * under a RelativeLayout root. The inflate overloads build the tree and delegate to bind. bind
 * resolves all nine children by id, one after another, in a labeled block. A null result breaks
 * out, and the method throws with the resource name of that id, so a returned binding holds nine
 * non-null views and the root.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.vifa.home.R;

public final class ItemCurrentPlayingQueueSwipeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listDisplayViewContainer;

  @NonNull
  public final LinearLayout surfaceView;

  @NonNull
  public final SwipeLayout swipeView;

  @NonNull
  public final ImageView vbeat;

  @NonNull
  public final TextView vduration;

  @NonNull
  public final Button vpresetBottomDelete;

  @NonNull
  public final LinearLayout vpresetBottomWrapper;

  @NonNull
  public final TextView vsingerName;

  @NonNull
  public final TextView vsongName;

  /**
   * Private; the only caller is bind, after each of the nine lookups has returned a view.
   */
  private ItemCurrentPlayingQueueSwipeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listDisplayViewContainer, @NonNull LinearLayout surfaceView,
      @NonNull SwipeLayout swipeView, @NonNull ImageView vbeat, @NonNull TextView vduration,
      @NonNull Button vpresetBottomDelete, @NonNull LinearLayout vpresetBottomWrapper,
      @NonNull TextView vsingerName, @NonNull TextView vsongName) {
    this.rootView = rootView;
    this.listDisplayViewContainer = listDisplayViewContainer;
    this.surfaceView = surfaceView;
    this.swipeView = swipeView;
    this.vbeat = vbeat;
    this.vduration = vduration;
    this.vpresetBottomDelete = vpresetBottomDelete;
    this.vpresetBottomWrapper = vpresetBottomWrapper;
    this.vsingerName = vsingerName;
    this.vsongName = vsongName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentPlayingQueueSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrentPlayingQueueSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent contributes layout params only. The
    // addView step below attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_current_playing_queue_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentPlayingQueueSwipeBinding bind(@NonNull View rootView) {
    // Nine lookups run in this order: list_display_view_container, surface_view, swipe_view,
    // vbeat, vduration, vpreset_bottom_delete, vpreset_bottom_wrapper, vsinger_name, vsong_name.
    // For example, if swipe_view and vsong_name are both missing, id is left at swipe_view, and
    // that is the name reported.
    int id;
    missingId: {
      id = R.id.list_display_view_container;
      RelativeLayout listDisplayViewContainer = (RelativeLayout) rootView.findViewById(id);
      if (listDisplayViewContainer == null) {
        break missingId;
      }

      id = R.id.surface_view;
      LinearLayout surfaceView = (LinearLayout) rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.swipe_view;
      // The result is cast to the SwipeLayout type. A view with this id but a different class
      // throws ClassCastException here instead of taking the missing-view path.
      SwipeLayout swipeView = (SwipeLayout) rootView.findViewById(id);
      if (swipeView == null) {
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

      id = R.id.vpreset_bottom_delete;
      // A view found under this id that is not a Button also fails with ClassCastException, not
      // with the missing-view message.
      Button vpresetBottomDelete = (Button) rootView.findViewById(id);
      if (vpresetBottomDelete == null) {
        break missingId;
      }

      id = R.id.vpreset_bottom_wrapper;
      LinearLayout vpresetBottomWrapper = (LinearLayout) rootView.findViewById(id);
      if (vpresetBottomWrapper == null) {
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

      // The root is cast only after all nine children are found, so a root of the wrong type is
      // reported last.
      return new ItemCurrentPlayingQueueSwipeBinding((RelativeLayout) rootView,
          listDisplayViewContainer, surfaceView, swipeView, vbeat, vduration, vpresetBottomDelete,
          vpresetBottomWrapper, vsingerName, vsongName);
    }
    // getResourceName maps the int id back to package:type/name text, so the exception names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
