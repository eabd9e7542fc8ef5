/*
 * Holds typed references to the views of the frag_new_eq layout, whose root is a FrameLayout. The
 * two inflate overloads build the tree and delegate to bind. bind finds eleven required views in
 * turn, binds the included navigation bar through ItemNavigationBarBinding, and hands the results
 * to a private constructor that stores them in final fields. If any id is missing, bind throws a
 * NullPointerException carrying that id's resource name, so no partially filled binding is ever
 * returned.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.NoClickRelativeLayout;

import me.grantland.widget.AutofitTextView;

public final class FragNewEqBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout; bind casts the given root to this type.
   */
  private final FrameLayout rootView;

  public final View dashView;

  public final LinearLayout llMidLine;

  public final RelativeLayout llResetSave;

  public final NoClickRelativeLayout rlEqBand;

  public final RecyclerView rvEqBand;

  public final RecyclerView rvEqPreset;

  public final RelativeLayout topView;

  public final AutofitTextView tvReset;

  public final AutofitTextView tvSave;

  public final TextView tvZero;

  /**
   * Wraps the view with id vheader; callers reach the navigation bar's children through its
   * fields.
   */
  public final ItemNavigationBarBinding vheader;

  private FragNewEqBinding(FrameLayout rootView, View dashView, LinearLayout llMidLine,
      RelativeLayout llResetSave, NoClickRelativeLayout rlEqBand, RecyclerView rvEqBand,
      RecyclerView rvEqPreset, RelativeLayout topView, AutofitTextView tvReset,
      AutofitTextView tvSave, TextView tvZero, ItemNavigationBarBinding vheader) {
    this.rootView = rootView;
    this.dashView = dashView;
    this.llMidLine = llMidLine;
    this.llResetSave = llResetSave;
    this.rlEqBand = rlEqBand;
    this.rvEqBand = rvEqBand;
    this.rvEqPreset = rvEqPreset;
    this.topView = topView;
    this.tvReset = tvReset;
    this.tvSave = tvSave;
    this.tvZero = tvZero;
    this.vheader = vheader;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Short form with no parent and no attachment.
   */
  public static FragNewEqBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragNewEqBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done by hand after inflating, so the same root reaches bind whether or not it
    // was attached. A true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.frag_new_eq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup, so the first null carries that id out of the block. For
   * example, a layout lacking tv_save is reported as tv_save even if tv_zero is also missing.
   */
  public static FragNewEqBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dash_view;
      View dashView = rootView.findViewById(id);
      if (dashView == null) {
        break missingId;
      }

      id = R.id.ll_mid_line;
      LinearLayout llMidLine = rootView.findViewById(id);
      if (llMidLine == null) {
        break missingId;
      }

      id = R.id.ll_reset_save;
      RelativeLayout llResetSave = rootView.findViewById(id);
      if (llResetSave == null) {
        break missingId;
      }

      id = R.id.rl_eq_band;
      // The generic findViewById result is cast at this assignment, so a view of another class
      // under this id surfaces as a ClassCastException rather than as a missing id.
      NoClickRelativeLayout rlEqBand = rootView.findViewById(id);
      if (rlEqBand == null) {
        break missingId;
      }

      id = R.id.rv_eq_band;
      RecyclerView rvEqBand = rootView.findViewById(id);
      if (rvEqBand == null) {
        break missingId;
      }

      id = R.id.rv_eq_preset;
      RecyclerView rvEqPreset = rootView.findViewById(id);
      if (rvEqPreset == null) {
        break missingId;
      }

      id = R.id.top_view;
      RelativeLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      AutofitTextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_save;
      AutofitTextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_zero;
      TextView tvZero = rootView.findViewById(id);
      if (tvZero == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // Only the outer view's presence is checked here; what must exist inside it is decided by
      // ItemNavigationBarBinding.bind.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      return new FragNewEqBinding((FrameLayout) rootView, dashView, llMidLine, llResetSave, rlEqBand, rvEqBand, rvEqPreset, topView, tvReset, tvSave, tvZero, binding_vheader);
    }
    // Reachable only by breaking out of the labelled block, so id always holds the id of the
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
