/*
 * Binds the frag_rhapsody_artist_more layout, a FrameLayout root holding an artist name label and
 * an included three-tab subtree. Both inflate overloads finish in bind. bind finds the label,
 * wraps the tab subtree in its nested binding, and throws if either child is absent.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragRhapsodyArtistMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final Rhapsody3tabLayoutBinding rhapsodyArtistMoreTab;

  private FragRhapsodyArtistMoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView artistName, @NonNull Rhapsody3tabLayoutBinding rhapsodyArtistMoreTab) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.rhapsodyArtistMoreTab = rhapsodyArtistMoreTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyArtistMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyArtistMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent only contributes layout params. With
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.frag_rhapsody_artist_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyArtistMoreBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that the error path can name whichever child was absent
    // first.
    missingId: {
      id = R.id.artist_name;
      TextView artistName = rootView.findViewById(id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.rhapsody_artist_more_tab;
      View rhapsodyArtistMoreTab = rootView.findViewById(id);
      if (rhapsodyArtistMoreTab == null) {
        break missingId;
      }
      // The nested binding is created only after both lookups have succeeded, because the tab
      // lookup is the last one.
      Rhapsody3tabLayoutBinding binding_rhapsodyArtistMoreTab = Rhapsody3tabLayoutBinding.bind(rhapsodyArtistMoreTab);

      // The cast fails if the root of the layout is not a FrameLayout.
      return new FragRhapsodyArtistMoreBinding((FrameLayout) rootView, artistName,
          binding_rhapsodyArtistMoreTab);
    }
    // The exception message includes the resource name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
