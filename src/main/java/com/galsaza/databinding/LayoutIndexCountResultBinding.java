/*
 * Wraps the index count result layout: a RelativeLayout root holding an IndexActionView, a title
 * TextView, a RecyclerView and a separator View. inflate turns the layout resource into views and
 * delegates to bind. bind resolves the four children by id in a fixed order and builds the
 * instance only when none is missing, reusing the root itself as rootContainer.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexActionView;

public final class LayoutIndexCountResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndexActionView actions;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View separator;

  private LayoutIndexCountResultBinding(@NonNull RelativeLayout rootView,
      @NonNull IndexActionView actions, @NonNull TextView resultTitle,
      @NonNull RelativeLayout rootContainer, @NonNull RecyclerView rv, @NonNull View separator) {
    this.rootView = rootView;
    this.actions = actions;
    this.resultTitle = resultTitle;
    this.rootContainer = rootContainer;
    this.rv = rv;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndexCountResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndexCountResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; it is attached below so the
    // returned view stays this layout's root.
    View root = inflater.inflate(R.layout.layout_index_count_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndexCountResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.actions;
      // The typed assignment casts the found view, so a view with this id of another class throws
      // ClassCastException instead of reaching the break.
      IndexActionView actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.resultTitle;
      TextView resultTitle = rootView.findViewById(id);
      if (resultTitle == null) {
        break missingId;
      }

      // The root cast happens between lookups, so a root of the wrong type throws
      // ClassCastException only after actions and resultTitle are found.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new LayoutIndexCountResultBinding((RelativeLayout) rootView, actions, resultTitle,
          rootContainer, rv, separator);
    }
    // Checks stop at the first gap: with resultTitle and rv both missing, only resultTitle is
    // named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
