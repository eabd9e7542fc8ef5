/*
 * Wraps an inflated dialog_index_sort_select layout, giving typed access to its RelativeLayout
 * root, two TextViews, a RecyclerView and a plain View. The inflate overloads build the tree, and
 * bind checks that all four children exist under the root before creating the object.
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

public final class DialogIndexSortSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView nasSortBy;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View separator;

  private DialogIndexSortSelectBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull TextView nasSortBy, @NonNull RecyclerView rv, @NonNull View separator) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.nasSortBy = nasSortBy;
    this.rv = rv;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIndexSortSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIndexSortSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching waits for the check below.
    View root = inflater.inflate(R.layout.dialog_index_sort_select, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIndexSortSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = (TextView) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.nas_sort_by;
      TextView nasSortBy = (TextView) rootView.findViewById(id);
      if (nasSortBy == null) {
        break missingId;
      }

      id = R.id.rv;
      // The lookup must yield a RecyclerView; a view of another class under rv fails the cast with
      // ClassCastException.
      RecyclerView rv = (RecyclerView) rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new DialogIndexSortSelectBinding((RelativeLayout) rootView, cancel, nasSortBy, rv,
          separator);
    }
    // id still holds the failed lookup's id, for example R.id.rv when only rv is absent, and
    // getResourceName turns it into the readable name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
