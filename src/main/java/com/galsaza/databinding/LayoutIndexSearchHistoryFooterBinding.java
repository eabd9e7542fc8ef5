/*
 * Wraps the search history footer layout, a RelativeLayout root holding one TextView,
 * clearAllHistory. inflate builds the views and bind looks that child up by id, throwing if it is
 * absent and otherwise returning an instance whose rootContainer is the root itself.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutIndexSearchHistoryFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView clearAllHistory;

  @NonNull
  public final RelativeLayout rootContainer;

  private LayoutIndexSearchHistoryFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView clearAllHistory, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.clearAllHistory = clearAllHistory;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexSearchHistoryFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexSearchHistoryFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the footer root itself, which bind casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.layout_index_search_history_footer, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexSearchHistoryFooterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clearAllHistory;
      TextView clearAllHistory = rootView.findViewById(id);
      if (clearAllHistory == null) {
        break missingId;
      }

      // rootContainer and rootView are one object; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new LayoutIndexSearchHistoryFooterBinding((RelativeLayout) rootView, clearAllHistory,
          rootContainer);
    }
    // With a single required child, the message can only name clearAllHistory.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
