/*
 * Binds the frag_remote_settings layout, whose root is a LinearLayout holding two included
 * subtrees, an info block and a header. The inflate overloads create the view tree and pass its
 * root to bind. bind wraps each subtree in its own nested binding and throws if either one cannot
 * be found under the root.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragRemoteSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemRemoteSettingInfoBinding itemInfo;

  @NonNull
  public final ItemNavigationBarMuzo2Binding vheader;

  private FragRemoteSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemRemoteSettingInfoBinding itemInfo,
      @NonNull ItemNavigationBarMuzo2Binding vheader) {
    this.rootView = rootView;
    this.itemInfo = itemInfo;
    this.vheader = vheader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRemoteSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRemoteSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the parent only lends layout params. The view is added to
    // the parent afterwards only on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.frag_remote_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRemoteSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The info subtree is wrapped right after it is found, so its nested binding exists before
      // the header lookup runs. If the header is absent, that nested binding is simply dropped
      // when the exception is thrown.
      id = R.id.item_info;
      View itemInfo = rootView.findViewById(id);
      if (itemInfo == null) {
        break missingId;
      }
      ItemRemoteSettingInfoBinding binding_itemInfo = ItemRemoteSettingInfoBinding.bind(itemInfo);

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);

      // The root must be a LinearLayout for this cast to succeed.
      return new FragRemoteSettingsBinding((LinearLayout) rootView, binding_itemInfo,
          binding_vheader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
