/*
 * Binds the frag_mqa_setting layout, with a LinearLayout root, to twelve typed fields, one of
 * which is a nested binding for an included navigation bar. inflate produces the tree and
 * delegates to bind. bind resolves each id in a fixed order, builds the nested binding from the
 * include's root, and then calls the private constructor. The first absent id ends the lookups
 * with a NullPointerException naming it.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import me.grantland.widget.AutofitTextView;

public final class FragMqaSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as android.widget.Switch, so the view under onOff_mqa must be that class.
   */
  @NonNull
  public final Switch onOffMqa;

  /**
   * Typed as the AutofitTextView from the me.grantland library, not a plain TextView, so that
   * library class must be the one declared in the layout.
   */
  @NonNull
  public final AutofitTextView tvMore;

  @NonNull
  public final TextView tvMqaDes;

  @NonNull
  public final TextView tvSelectTips;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  /**
   * Uses ItemNavigationBarMuzo2Binding, a different header binding from the
   * ItemNavigationBarBinding used by other screens, so the included header must match that layout.
   */
  @NonNull
  public final ItemNavigationBarMuzo2Binding vheader;

  @NonNull
  public final LinearLayout vlayoutMaq;

  @NonNull
  public final RelativeLayout vlayoutMaqCali;

  @NonNull
  public final ImageView vmoreMqa;

  @NonNull
  public final TextView vtvMqaCaliTitle;

  @NonNull
  public final TextView vtvMqaTitle;

  private FragMqaSettingBinding(@NonNull LinearLayout rootView, @NonNull Switch onOffMqa,
      @NonNull AutofitTextView tvMore, @NonNull TextView tvMqaDes, @NonNull TextView tvSelectTips,
      @NonNull TextView tvTips1, @NonNull TextView tvTips2,
      @NonNull ItemNavigationBarMuzo2Binding vheader, @NonNull LinearLayout vlayoutMaq,
      @NonNull RelativeLayout vlayoutMaqCali, @NonNull ImageView vmoreMqa,
      @NonNull TextView vtvMqaCaliTitle, @NonNull TextView vtvMqaTitle) {
    this.rootView = rootView;
    this.onOffMqa = onOffMqa;
    this.tvMore = tvMore;
    this.tvMqaDes = tvMqaDes;
    this.tvSelectTips = tvSelectTips;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
    this.vheader = vheader;
    this.vlayoutMaq = vlayoutMaq;
    this.vlayoutMaqCali = vlayoutMaqCali;
    this.vmoreMqa = vmoreMqa;
    this.vtvMqaCaliTitle = vtvMqaCaliTitle;
    this.vtvMqaTitle = vtvMqaTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMqaSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMqaSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true adds the view below and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_mqa_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMqaSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id is reassigned before each lookup so that a break leaves it at the missing view. onOff_mqa
    // is checked first, so it is named if several ids are absent.
    missingId: {
      id = R.id.onOff_mqa;
      Switch onOffMqa = rootView.findViewById(id);
      if (onOffMqa == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AutofitTextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_mqa_des;
      TextView tvMqaDes = rootView.findViewById(id);
      if (tvMqaDes == null) {
        break missingId;
      }

      id = R.id.tv_select_tips;
      TextView tvSelectTips = rootView.findViewById(id);
      if (tvSelectTips == null) {
        break missingId;
      }

      id = R.id.tv_tips_1;
      TextView tvTips1 = rootView.findViewById(id);
      if (tvTips1 == null) {
        break missingId;
      }

      id = R.id.tv_tips_2;
      TextView tvTips2 = rootView.findViewById(id);
      if (tvTips2 == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // The inner views of the include are bound by ItemNavigationBarMuzo2Binding.bind from the
      // view found under vheader, which must be that layout's root.
      ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);

      id = R.id.vlayout_maq;
      LinearLayout vlayoutMaq = rootView.findViewById(id);
      if (vlayoutMaq == null) {
        break missingId;
      }

      id = R.id.vlayout_maq_cali;
      RelativeLayout vlayoutMaqCali = rootView.findViewById(id);
      if (vlayoutMaqCali == null) {
        break missingId;
      }

      id = R.id.vmore_mqa;
      ImageView vmoreMqa = rootView.findViewById(id);
      if (vmoreMqa == null) {
        break missingId;
      }

      id = R.id.vtv_mqa_cali_title;
      TextView vtvMqaCaliTitle = rootView.findViewById(id);
      if (vtvMqaCaliTitle == null) {
        break missingId;
      }

      id = R.id.vtv_mqa_title;
      TextView vtvMqaTitle = rootView.findViewById(id);
      if (vtvMqaTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragMqaSettingBinding((LinearLayout) rootView, onOffMqa, tvMore, tvMqaDes,
          tvSelectTips, tvTips1, tvTips2, binding_vheader, vlayoutMaq, vlayoutMaqCali, vmoreMqa,
          vtvMqaCaliTitle, vtvMqaTitle);
    }
    // Reached only after a break; getResourceName makes the int id readable, for example giving a
    // name ending in id/vtv_mqa_title when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
