/*
 * Gives typed access to the views of the frag_remote_searching layout, so callers use final fields
 * instead of repeated id lookups. Both inflate overloads end in bind, and bind can also be called
 * on a root that was inflated elsewhere. bind finds each required child under the root and wraps
 * the vheader subtree in its own nested binding. Only after every lookup succeeds does it call the
 * private constructor, so a returned instance never holds a null field. If any child is absent,
 * bind throws instead of returning a partly filled object.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;

public final class FragRemoteSearchingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleProgressBar animLoad;

  @NonNull
  public final Button btnCanNotFind;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabel4;

  @NonNull
  public final ItemNavigationBarMuzo2Binding vheader;

  private FragRemoteSearchingBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleProgressBar animLoad, @NonNull Button btnCanNotFind,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull TextView tvLabel4, @NonNull ItemNavigationBarMuzo2Binding vheader) {
    this.rootView = rootView;
    this.animLoad = animLoad;
    this.btnCanNotFind = btnCanNotFind;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabel4 = tvLabel4;
    this.vheader = vheader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRemoteSearchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from any
    // container until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRemoteSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachToRoot is false, so the parent only supplies layout params
    // and attaching is done explicitly below. When attachToParent is true the parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.frag_remote_searching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRemoteSearchingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup. When a lookup returns null and breaks out of this
    // labeled block, id still holds the view that was not found. Checks run in field order, so
    // only the first absent view is reported.
    missingId: {
      id = R.id.anim_load;
      SimpleProgressBar animLoad = rootView.findViewById(id);
      if (animLoad == null) {
        break missingId;
      }

      id = R.id.btn_can_not_find;
      Button btnCanNotFind = rootView.findViewById(id);
      if (btnCanNotFind == null) {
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

      id = R.id.tv_label4;
      TextView tvLabel4 = rootView.findViewById(id);
      if (tvLabel4 == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // raises ClassCastException here rather than a missing-view error.
      return new FragRemoteSearchingBinding((ConstraintLayout) rootView, animLoad, btnCanNotFind,
          tvLabel1, tvLabel2, tvLabel3, tvLabel4, binding_vheader);
    }
    // getResourceName turns the numeric id left over from the failed step into its full resource
    // name, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
