/*
 * Gives typed access to the views of the dlg_alarm_routine_choose layout, whose root is a
 * LinearLayout. bind resolves eight plain views by ID. It then binds the included view at vtop_rl
 * through ItemPlayviewMoreTopItemBinding, so vtopRl holds a nested binding rather than a view. The
 * inflate overloads only create the tree and delegate to bind, which is the only path to the
 * private constructor.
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

public final class DlgAlarmRoutineChooseBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView btnCancel;

  public final ImageView ivBackgroundPop;

  public final RelativeLayout rlChoose;

  public final TextView tvChooseTitle;

  public final View vChooseSpilt;

  public final LinearLayout vbottom;

  public final RecyclerView vlist;

  public final View vspilt;

  /**
   * Holds the binding built from the view with ID vtop_rl. Its child views are reached through
   * this object.
   */
  public final ItemPlayviewMoreTopItemBinding vtopRl;

  private DlgAlarmRoutineChooseBinding(LinearLayout rootView, TextView btnCancel,
      ImageView ivBackgroundPop, RelativeLayout rlChoose, TextView tvChooseTitle,
      View vChooseSpilt, LinearLayout vbottom, RecyclerView vlist, View vspilt,
      ItemPlayviewMoreTopItemBinding vtopRl) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ivBackgroundPop = ivBackgroundPop;
    this.rlChoose = rlChoose;
    this.tvChooseTitle = tvChooseTitle;
    this.vChooseSpilt = vChooseSpilt;
    this.vbottom = vbottom;
    this.vlist = vlist;
    this.vspilt = vspilt;
    this.vtopRl = vtopRl;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DlgAlarmRoutineChooseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DlgAlarmRoutineChooseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. The root is attached by hand so that bind gets the
    // root view, and a non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.dlg_alarm_routine_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DlgAlarmRoutineChooseBinding bind(View rootView) {
    int id;
    // Lookups follow field order, and each sets id first. If btn_cancel and vlist are both
    // missing, the message names btn_cancel.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_background_pop;
      ImageView ivBackgroundPop = rootView.findViewById(id);
      if (ivBackgroundPop == null) {
        break missingId;
      }

      id = R.id.rl_choose;
      RelativeLayout rlChoose = rootView.findViewById(id);
      if (rlChoose == null) {
        break missingId;
      }

      id = R.id.tv_choose_title;
      TextView tvChooseTitle = rootView.findViewById(id);
      if (tvChooseTitle == null) {
        break missingId;
      }

      id = R.id.v_choose_spilt;
      View vChooseSpilt = rootView.findViewById(id);
      if (vChooseSpilt == null) {
        break missingId;
      }

      id = R.id.vbottom;
      LinearLayout vbottom = rootView.findViewById(id);
      if (vbottom == null) {
        break missingId;
      }

      id = R.id.vlist;
      RecyclerView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      id = R.id.vspilt;
      View vspilt = rootView.findViewById(id);
      if (vspilt == null) {
        break missingId;
      }

      id = R.id.vtop_rl;
      // Looked up as a plain View because only the nested binding, not this view, is stored in the
      // field.
      View vtopRl = rootView.findViewById(id);
      if (vtopRl == null) {
        break missingId;
      }
      // The nested bind runs only after the vtop_rl view was found. A missing vtop_rl view is
      // therefore reported by this method, before the nested binding is attempted.
      ItemPlayviewMoreTopItemBinding binding__vtopRl = ItemPlayviewMoreTopItemBinding.bind(vtopRl);

      // The root cast runs last. A root that is not a LinearLayout throws ClassCastException, and
      // this happens only after every lookup and the nested bind succeed.
      return new DlgAlarmRoutineChooseBinding((LinearLayout) rootView, btnCancel, ivBackgroundPop,
          rlChoose, tvChooseTitle, vChooseSpilt, vbottom, vlist, vspilt, binding__vtopRl);
    }
    // getResourceName gives the package:type/entry form of the ID that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
