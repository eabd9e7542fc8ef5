/*
 * Binds the frag_menu_search_history layout, with a RelativeLayout root, to five typed final
 * fields. inflate builds the view tree and passes it to bind. bind searches the root and its
 * descendants for each id in turn and either builds the binding or throws a NullPointerException
 * naming the first id that is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.SearchView;

public final class FragMenuSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listhistory;

  @NonNull
  public final Button vback;

  @NonNull
  public final RelativeLayout vbody;

  @NonNull
  public final RelativeLayout vheader;

  /**
   * Typed as the app's own com.galsaza.view.custom_view.SearchView rather than the platform
   * widget, so the view under vsearch_view must be that class.
   */
  @NonNull
  public final SearchView vsearchView;

  private FragMenuSearchHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listhistory, @NonNull Button vback, @NonNull RelativeLayout vbody,
      @NonNull RelativeLayout vheader, @NonNull SearchView vsearchView) {
    this.rootView = rootView;
    this.listhistory = listhistory;
    this.vback = vback;
    this.vbody = vbody;
    this.vheader = vheader;
    this.vsearchView = vsearchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMenuSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMenuSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is done separately below,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_menu_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMenuSearchHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in the order listed, and id is updated before each one, so a break leaves id at
    // the first missing view.
    missingId: {
      id = R.id.listhistory;
      ListView listhistory = rootView.findViewById(id);
      if (listhistory == null) {
        break missingId;
      }

      id = R.id.vback;
      Button vback = rootView.findViewById(id);
      if (vback == null) {
        break missingId;
      }

      id = R.id.vbody;
      RelativeLayout vbody = rootView.findViewById(id);
      if (vbody == null) {
        break missingId;
      }

      id = R.id.vheader;
      RelativeLayout vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }

      id = R.id.vsearch_view;
      SearchView vsearchView = rootView.findViewById(id);
      if (vsearchView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the bound root is a RelativeLayout.
      return new FragMenuSearchHistoryBinding((RelativeLayout) rootView, listhistory, vback, vbody,
          vheader, vsearchView);
    }
    // Only reached after a break; getResourceName gives the readable id name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
