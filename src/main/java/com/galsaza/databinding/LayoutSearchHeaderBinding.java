/*
 * Gives typed access to the views of the search header layout. The inflate overloads build the
 * view tree and pass its root to bind. bind looks up each required child by id and either returns
 * a binding holding them or throws, naming the first one that is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutSearchHeaderBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout searchHeader;

  public final TextView searchKey;

  private LayoutSearchHeaderBinding(RelativeLayout rootView, RelativeLayout searchHeader,
      TextView searchKey) {
    this.rootView = rootView;
    this.searchHeader = searchHeader;
    this.searchKey = searchKey;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutSearchHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSearchHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout parameters, while
    // attaching is left to the flag below. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSearchHeaderBinding bind(View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      RelativeLayout searchHeader = rootView.findViewById(R.id.search_header);
      if (searchHeader == null) {
        id = R.id.search_header;
        break missingId;
      }

      // id is set before the lookup so the break below needs no assignment. If search_header is
      // found but search_key is not, the message names search_key.
      id = R.id.search_key;
      TextView searchKey = rootView.findViewById(id);
      if (searchKey == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a RelativeLayout; any other root type raises
      // ClassCastException here.
      return new LayoutSearchHeaderBinding((RelativeLayout) rootView, searchHeader, searchKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
