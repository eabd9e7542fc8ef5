/*
 * Wraps an inflated dev_setting_dossora_frag layout, exposing its FrameLayout root and nine
 * required children as final fields: two RelativeLayouts, two ImageViews, four TextViews and an
 * ItemNavigationBarBinding for the vheader view. Both inflate overloads end in bind. bind looks
 * each child up by id under the root and constructs the object only when every lookup succeeds;
 * otherwise it throws a NullPointerException naming the first absent id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class DevSettingDossoraFragBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout devSettingLayoutA;

  @NonNull
  public final RelativeLayout devSettingLayoutB;

  @NonNull
  public final ImageView imgSetting;

  @NonNull
  public final ImageView imgWriteName;

  @NonNull
  public final TextView txtDevSettingDossoraContent;

  @NonNull
  public final TextView txtDevSettingDossoraName;

  /**
   * Holds the ItemNavigationBarBinding that bind builds from the vheader view, not that view
   * itself.
   */
  @NonNull
  public final ItemNavigationBarBinding vheader;

  @NonNull
  public final TextView vtxtReset;

  @NonNull
  public final TextView vtxtSignOut;

  private DevSettingDossoraFragBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout devSettingLayoutA, @NonNull RelativeLayout devSettingLayoutB,
      @NonNull ImageView imgSetting, @NonNull ImageView imgWriteName,
      @NonNull TextView txtDevSettingDossoraContent, @NonNull TextView txtDevSettingDossoraName,
      @NonNull ItemNavigationBarBinding vheader, @NonNull TextView vtxtReset,
      @NonNull TextView vtxtSignOut) {
    this.rootView = rootView;
    this.devSettingLayoutA = devSettingLayoutA;
    this.devSettingLayoutB = devSettingLayoutB;
    this.imgSetting = imgSetting;
    this.imgWriteName = imgWriteName;
    this.txtDevSettingDossoraContent = txtDevSettingDossoraContent;
    this.txtDevSettingDossoraName = txtDevSettingDossoraName;
    this.vheader = vheader;
    this.vtxtReset = vtxtReset;
    this.vtxtSignOut = vtxtSignOut;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevSettingDossoraFragBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevSettingDossoraFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout params for that
    // container without adding it; addView below attaches only on request.
    View root = inflater.inflate(R.layout.dev_setting_dossora_frag, parent, false);
    // True with a null parent throws NullPointerException, since addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevSettingDossoraFragBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id whose lookup
      // returned null.
      id = R.id.dev_setting_layoutA;
      // A view of another class under this id fails the cast with ClassCastException rather than
      // the missing-view error.
      RelativeLayout devSettingLayoutA = (RelativeLayout) rootView.findViewById(id);
      if (devSettingLayoutA == null) {
        break missingId;
      }

      id = R.id.dev_setting_layoutB;
      RelativeLayout devSettingLayoutB = (RelativeLayout) rootView.findViewById(id);
      if (devSettingLayoutB == null) {
        break missingId;
      }

      id = R.id.img_setting;
      ImageView imgSetting = (ImageView) rootView.findViewById(id);
      if (imgSetting == null) {
        break missingId;
      }

      id = R.id.img_write_name;
      ImageView imgWriteName = (ImageView) rootView.findViewById(id);
      if (imgWriteName == null) {
        break missingId;
      }

      id = R.id.txt_dev_setting_dossora_content;
      TextView txtDevSettingDossoraContent = (TextView) rootView.findViewById(id);
      if (txtDevSettingDossoraContent == null) {
        break missingId;
      }

      id = R.id.txt_dev_setting_dossora_name;
      TextView txtDevSettingDossoraName = (TextView) rootView.findViewById(id);
      if (txtDevSettingDossoraName == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // The nested binding is built before vtxt_reset and vtxt_signOut are checked, so any
      // exception from ItemNavigationBarBinding.bind comes ahead of a missing-view report for
      // those two.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vtxt_reset;
      TextView vtxtReset = (TextView) rootView.findViewById(id);
      if (vtxtReset == null) {
        break missingId;
      }

      id = R.id.vtxt_signOut;
      TextView vtxtSignOut = (TextView) rootView.findViewById(id);
      if (vtxtSignOut == null) {
        break missingId;
      }

      return new DevSettingDossoraFragBinding((FrameLayout) rootView, devSettingLayoutA,
          devSettingLayoutB, imgSetting, imgWriteName, txtDevSettingDossoraContent,
          txtDevSettingDossoraName, binding_vheader, vtxtReset, vtxtSignOut);
    }
    // If img_setting and vtxt_reset are both absent, the checks stop at img_setting and only its
    // resource name is placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
