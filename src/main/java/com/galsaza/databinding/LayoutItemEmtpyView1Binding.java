/*
 * Wraps the layout_item_emtpy_view1 layout, a RelativeLayout root with three TextViews and an
 * ImageView. bind casts the root first and exposes it as emtpyLayout, then looks up the four
 * children by id in order and returns a new instance only when all are present. inflate just
 * produces the view tree and defers to bind.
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

public final class LayoutItemEmtpyView1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emtpyLayout;

  @NonNull
  public final TextView emtpyTextview;

  @NonNull
  public final TextView emtpyTextviewTip2;

  @NonNull
  public final TextView emtpyTextviewTip3;

  @NonNull
  public final ImageView imgEmpty;

  private LayoutItemEmtpyView1Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emtpyLayout, @NonNull TextView emtpyTextview,
      @NonNull TextView emtpyTextviewTip2, @NonNull TextView emtpyTextviewTip3,
      @NonNull ImageView imgEmpty) {
    this.rootView = rootView;
    this.emtpyLayout = emtpyLayout;
    this.emtpyTextview = emtpyTextview;
    this.emtpyTextviewTip2 = emtpyTextviewTip2;
    this.emtpyTextviewTip3 = emtpyTextviewTip3;
    this.imgEmpty = imgEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemEmtpyView1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemEmtpyView1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root instead of the parent, which matters
    // because bind casts it to RelativeLayout.
    View root = inflater.inflate(R.layout.layout_item_emtpy_view1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemEmtpyView1Binding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type throws ClassCastException even if
    // every child id exists. emtpyLayout and rootView end up as the same object.
    RelativeLayout emtpyLayout = (RelativeLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.emtpy_textview;
      TextView emtpyTextview = rootView.findViewById(id);
      if (emtpyTextview == null) {
        break missingId;
      }

      id = R.id.emtpy_textview_tip2;
      TextView emtpyTextviewTip2 = rootView.findViewById(id);
      if (emtpyTextviewTip2 == null) {
        break missingId;
      }

      id = R.id.emtpy_textview_tip3;
      TextView emtpyTextviewTip3 = rootView.findViewById(id);
      if (emtpyTextviewTip3 == null) {
        break missingId;
      }

      id = R.id.img_empty;
      // A view with img_empty that is not an ImageView throws ClassCastException from this typed
      // lookup instead of breaking out.
      ImageView imgEmpty = rootView.findViewById(id);
      if (imgEmpty == null) {
        break missingId;
      }

      return new LayoutItemEmtpyView1Binding((RelativeLayout) rootView, emtpyLayout, emtpyTextview,
          emtpyTextviewTip2, emtpyTextviewTip3, imgEmpty);
    }
    // With emtpy_textview present and emtpy_textview_tip2 absent, tip2's resource name is reported
    // and tip3 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
