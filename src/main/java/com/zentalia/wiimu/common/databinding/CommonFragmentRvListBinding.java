/*
 * View binding for the recycler list fragment layout. It exposes a RelativeLayout root and one
 * XRecyclerView child. inflate builds the tree from the layout id and passes the root to bind.
 * bind looks up the list by id and throws a NullPointerException naming that id when the list is
 * absent. The root must be a RelativeLayout, or the cast throws ClassCastException.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.PairingTypes;
import com.zentalia.wiimu.common.widget.rv.XRecyclerView;

public final class CommonFragmentRvListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final XRecyclerView rv;

  private CommonFragmentRvListBinding(@NonNull RelativeLayout rootView, @NonNull XRecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentRvListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentRvListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached only on request, so bind receives the layout root
    // itself. A null parent with attachToParent true throws.
    View root = inflater.inflate(LayoutIds.commonFragmentRvList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentRvListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = PairingTypes.rv;
      // The single required child. Finding it is enough to build the binding.
      XRecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      return new CommonFragmentRvListBinding((RelativeLayout) rootView, rv);
    }
    // Reached only when the list is missing. The exception carries the resource name of the list's
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
