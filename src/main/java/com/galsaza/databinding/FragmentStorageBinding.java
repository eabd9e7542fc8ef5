/*
 * Gives typed access to the views of the fragment_storage layout: a RelativeLayout root with a
 * Button, an ImageView, three TextViews and a plain View. Inflate builds the tree and passes it to
 * bind. Bind finds the six children by id in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. A returned binding therefore always holds all six
 * views, and its fields never change afterwards.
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

public final class FragmentStorageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView imgStorage;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvStorage;

  @NonNull
  public final TextView tvStorageDetail;

  /**
   * Typed only as View, so any kind of view carrying the v_ref id satisfies the lookup in bind.
   */
  @NonNull
  public final View vRef;

  private FragmentStorageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNext,
      @NonNull ImageView imgStorage, @NonNull TextView tvCancel, @NonNull TextView tvStorage,
      @NonNull TextView tvStorageDetail, @NonNull View vRef) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.imgStorage = imgStorage;
    this.tvCancel = tvCancel;
    this.tvStorage = tvStorage;
    this.tvStorageDetail = tvStorageDetail;
    this.vRef = vRef;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but without attaching gives the root layout params derived from
    // that parent. The addView below then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_next, img_storage, tv_cancel, tv_storage, tv_storage_detail, v_ref. If
    // img_storage is absent, the exception names it even when later ids are also missing, because
    // the block is left at once.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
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

      id = R.id.v_ref;
      View vRef = rootView.findViewById(id);
      if (vRef == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentStorageBinding((RelativeLayout) rootView, btnNext, imgStorage, tvCancel,
          tvStorage, tvStorageDetail, vRef);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
