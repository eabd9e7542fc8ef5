/*
 * Gives typed access to the shutdown option layout, including two nested bindings built from
 * sub-views. inflate creates the tree and passes its root to bind. bind checks seven ids in a
 * fixed order, wraps the scale1 and vheader views in their own binding classes, and returns one
 * object holding all of them. If an id is absent, bind stops at that one and throws, so the views
 * after it are never looked up.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.countdownview.CountdownView;

public final class LayoutShutdownOptionBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final CountdownView countdownView;

  public final SeekBar sbTime;

  public final LayoutScaleValueBinding scale1;

  public final TextView tvOff;

  public final RelativeLayout vcontent;

  public final ItemNavigationBarBinding vheader;

  public final ImageView vimg1;

  private LayoutShutdownOptionBinding(RelativeLayout rootView, CountdownView countdownView,
      SeekBar sbTime, LayoutScaleValueBinding scale1, TextView tvOff, RelativeLayout vcontent,
      ItemNavigationBarBinding vheader, ImageView vimg1) {
    this.rootView = rootView;
    this.countdownView = countdownView;
    this.sbTime = sbTime;
    this.scale1 = scale1;
    this.tvOff = tvOff;
    this.vcontent = vcontent;
    this.vheader = vheader;
    this.vimg1 = vimg1;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutShutdownOptionBinding inflate(LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  public static LayoutShutdownOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_shutdown_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutShutdownOptionBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      CountdownView countdownView = rootView.findViewById(R.id.countdownView);
      if (countdownView == null) {
        id = R.id.countdownView;
        break missingId;
      }

      SeekBar sbTime = rootView.findViewById(R.id.sb_time);
      if (sbTime == null) {
        id = R.id.sb_time;
        break missingId;
      }

      View scale1;
      // Typed only as View because it is not stored directly: LayoutScaleValueBinding.bind turns
      // it into the nested binding kept in scale1.
      scale1 = rootView.findViewById(R.id.scale1);
      if (scale1 == null) {
        id = R.id.scale1;
        break missingId;
      }
      // This runs before tvOff is checked, so the nested bind happens even when a later lookup
      // then fails.
      LayoutScaleValueBinding binding_scale1 = LayoutScaleValueBinding.bind(scale1);

      TextView tvOff = rootView.findViewById(R.id.tvOff);
      if (tvOff == null) {
        id = R.id.tvOff;
        break missingId;
      }

      RelativeLayout vcontent = rootView.findViewById(R.id.vcontent);
      if (vcontent == null) {
        id = R.id.vcontent;
        break missingId;
      }

      // id is assigned ahead of the lookup, so a null result can break straight out and the
      // message still names vheader.
      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      ImageView vimg1 = rootView.findViewById(R.id.vimg1);
      if (vimg1 == null) {
        id = R.id.vimg1;
        break missingId;
      }

      return new LayoutShutdownOptionBinding((RelativeLayout) rootView, countdownView, sbTime,
          binding_scale1, tvOff, vcontent, binding_vheader, vimg1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
