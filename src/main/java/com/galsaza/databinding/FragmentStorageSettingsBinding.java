/*
 * Gives typed access to the views of the fragment_storage_settings layout: a RelativeLayout root
 * with a Button, an ImageView, four TextViews and a plain View. Inflate builds the tree and hands
 * it to bind. Bind looks up all seven children by id in order and throws with the first missing
 * id's name. Five of these ids are the same R.id constants that FragmentStorageBinding looks up,
 * so both bindings find views of those names in their own layouts.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentStorageSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final ImageView imgStorage;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvStorageDetail;

  @NonNull
  public final TextView tvStorageSettings;

  @NonNull
  public final View vRef;

  /**
   * Private, so all seven view references come from bind after its null checks.
   */
  private FragmentStorageSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSetting, @NonNull ImageView imgStorage, @NonNull TextView tvCancel,
      @NonNull TextView tvStorage, @NonNull TextView tvStorageDetail,
      @NonNull TextView tvStorageSettings, @NonNull View vRef) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.imgStorage = imgStorage;
    this.tvCancel = tvCancel;
    this.tvStorage = tvStorage;
    this.tvStorageDetail = tvStorageDetail;
    this.tvStorageSettings = tvStorageSettings;
    this.vRef = vRef;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because addView is then called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_storage_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it on the view that was not found. For
    // example, if all ids up to tv_storage_detail resolve but tv_storage_settings does not, the
    // message names tv_storage_settings and v_ref is skipped.
    missingId: {
      id = R.id.btn_setting;
      Button btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.img_storage;
      ImageView imgStorage = rootView.findViewById(id);
      if (imgStorage == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_storage;
      TextView tvStorage = rootView.findViewById(id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tv_storage_detail;
      TextView tvStorageDetail = rootView.findViewById(id);
      if (tvStorageDetail == null) {
        break missingId;
      }

      id = R.id.tv_storage_settings;
      TextView tvStorageSettings = rootView.findViewById(id);
      if (tvStorageSettings == null) {
        break missingId;
      }

      id = R.id.v_ref;
      // Any View subclass with the v_ref id passes this check, since no narrower type is required.
      View vRef = rootView.findViewById(id);
      if (vRef == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new FragmentStorageSettingsBinding((RelativeLayout) rootView, btnSetting, imgStorage,
          tvCancel, tvStorage, tvStorageDetail, tvStorageSettings, vRef);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
