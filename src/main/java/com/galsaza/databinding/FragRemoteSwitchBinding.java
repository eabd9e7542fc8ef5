/*
 * Binds the frag_remote_switch layout: a button, a logo image, three labels, an included info
 * block and an included header, all under a ConstraintLayout root. Construction always passes
 * through bind, either directly or after one of the inflate overloads. bind looks up the children
 * in a fixed order, turns the two included subtrees into nested bindings as it reaches them, and
 * only builds the object once all seven lookups have succeeded. The first child that cannot be
 * found stops the process with an exception naming that id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragRemoteSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSwitch;

  @NonNull
  public final ItemRemoteSettingInfoBinding itemInfo;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final ItemNavigationBarMuzo2Binding vheader;

  private FragRemoteSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSwitch,
      @NonNull ItemRemoteSettingInfoBinding itemInfo, @NonNull ImageView ivLogo,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull ItemNavigationBarMuzo2Binding vheader) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.itemInfo = itemInfo;
    this.ivLogo = ivLogo;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.vheader = vheader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRemoteSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a detached tree: the parent is null and attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRemoteSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent but not attached, so the parent's layout params
    // apply. If attachToParent is true, the parent must not be null, because it is dereferenced
    // for addView.
    View root = inflater.inflate(R.layout.frag_remote_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRemoteSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so breaking out of this block leaves it pointing at the view
    // that was absent; later lookups are skipped.
    missingId: {
      id = R.id.btn_switch;
      Button btnSwitch = rootView.findViewById(id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.item_info;
      View itemInfo = rootView.findViewById(id);
      if (itemInfo == null) {
        break missingId;
      }
      // Wrapping happens as soon as the info view is found. Because of this, the nested binding is
      // created even if a later lookup, such as iv_logo, then fails.
      ItemRemoteSettingInfoBinding binding_itemInfo = ItemRemoteSettingInfoBinding.bind(itemInfo);

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = rootView.findViewById(id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_label3;
      TextView tvLabel3 = rootView.findViewById(id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);

      // Arguments follow the constructor's order, not the order of the lookups. The cast fails
      // with ClassCastException if the root is not a ConstraintLayout.
      return new FragRemoteSwitchBinding((ConstraintLayout) rootView, btnSwitch,
          binding_itemInfo, ivLogo, tvLabel1, tvLabel2, tvLabel3, binding_vheader);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
