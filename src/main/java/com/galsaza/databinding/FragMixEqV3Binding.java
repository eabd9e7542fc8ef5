/*
 * Binds the frag_mix_eq_v3 layout, whose root is a LinearLayout, to eleven typed view fields.
 * inflate creates the tree and passes it to bind. bind looks up each id with findViewById, which
 * searches the root and its descendants, and stops at the first one that is absent. On success,
 * the private constructor stores every reference once; on failure, a NullPointerException carries
 * the resource name of the missing id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.vifa.home.R;

public final class FragMixEqV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the Material components AppBarLayout, so the view under app_bar_layout must be that
   * class or a subclass.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * The two radio buttons are bound as separate fields; this binding neither groups them nor sets
   * which one is checked.
   */
  @NonNull
  public final RadioButton rbGeq;

  @NonNull
  public final RadioButton rbPeq;

  @NonNull
  public final RelativeLayout rlHeader;

  /**
   * Only the RecyclerView itself is bound; its adapter and layout manager are left for the caller
   * to set.
   */
  @NonNull
  public final RecyclerView rvAudioInput;

  @NonNull
  public final LinearLayout sourceLayout;

  @NonNull
  public final RelativeLayout sourceLayoutEq;

  @NonNull
  public final TextView tvAudioInputDes;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button vback;

  private FragMixEqV3Binding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull FrameLayout flContainer, @NonNull RadioButton rbGeq, @NonNull RadioButton rbPeq,
      @NonNull RelativeLayout rlHeader, @NonNull RecyclerView rvAudioInput,
      @NonNull LinearLayout sourceLayout, @NonNull RelativeLayout sourceLayoutEq,
      @NonNull TextView tvAudioInputDes, @NonNull TextView tvTitle, @NonNull Button vback) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.flContainer = flContainer;
    this.rbGeq = rbGeq;
    this.rbPeq = rbPeq;
    this.rlHeader = rlHeader;
    this.rvAudioInput = rvAudioInput;
    this.sourceLayout = sourceLayout;
    this.sourceLayoutEq = sourceLayoutEq;
    this.tvAudioInputDes = tvAudioInputDes;
    this.tvTitle = tvTitle;
    this.vback = vback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMixEqV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMixEqV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater uses parent just to create matching layout params;
    // addView below attaches the view only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.frag_mix_eq_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMixEqV3Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Setting id before every lookup makes the break carry the failing id out of the block. With
    // several ids missing, only the first in this order, starting with app_bar_layout, is
    // reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.rb_geq;
      RadioButton rbGeq = rootView.findViewById(id);
      if (rbGeq == null) {
        break missingId;
      }

      id = R.id.rb_peq;
      RadioButton rbPeq = rootView.findViewById(id);
      if (rbPeq == null) {
        break missingId;
      }

      id = R.id.rl_header;
      RelativeLayout rlHeader = rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rv_audio_input;
      RecyclerView rvAudioInput = rootView.findViewById(id);
      if (rvAudioInput == null) {
        break missingId;
      }

      id = R.id.source_layout;
      LinearLayout sourceLayout = rootView.findViewById(id);
      if (sourceLayout == null) {
        break missingId;
      }

      id = R.id.source_layout_eq;
      RelativeLayout sourceLayoutEq = rootView.findViewById(id);
      if (sourceLayoutEq == null) {
        break missingId;
      }

      id = R.id.tv_audio_input_des;
      TextView tvAudioInputDes = rootView.findViewById(id);
      if (tvAudioInputDes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vback;
      Button vback = rootView.findViewById(id);
      if (vback == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; a root of another type throws
      // ClassCastException after all lookups have passed.
      return new FragMixEqV3Binding((LinearLayout) rootView, appBarLayout, flContainer, rbGeq,
          rbPeq, rlHeader, rvAudioInput, sourceLayout, sourceLayoutEq, tvAudioInputDes, tvTitle,
          vback);
    }
    // Only a break reaches this point. getResourceName maps the int id to its package:type/entry
    // name; for example, a missing back button gives a name ending in id/vback.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
