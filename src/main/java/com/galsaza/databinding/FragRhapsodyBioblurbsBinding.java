/*
 * Binds the frag_rhapsody_bioblurbs layout: an artist image, name and bio text inside a
 * PTRScrollView, plus an included navigation header, under a RelativeLayout root. The inflate
 * overloads build the tree and pass its root to bind. bind checks the five children in a fixed
 * order and wraps only the header as a nested binding. It constructs the object once every child
 * has been found and otherwise throws, naming the first absent id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;

public final class FragRhapsodyBioblurbsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView artistBio;

  @NonNull
  public final ImageView artistImage;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final PTRScrollView mainView;

  @NonNull
  public final ItemNavigationBarBinding vheader;

  private FragRhapsodyBioblurbsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView artistBio, @NonNull ImageView artistImage, @NonNull TextView artistName,
      @NonNull PTRScrollView mainView, @NonNull ItemNavigationBarBinding vheader) {
    this.rootView = rootView;
    this.artistBio = artistBio;
    this.artistImage = artistImage;
    this.artistName = artistName;
    this.mainView = mainView;
    this.vheader = vheader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyBioblurbsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyBioblurbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching. Attaching happens afterwards only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_rhapsody_bioblurbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyBioblurbsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first. A null result leaves the block with that id set, and
    // later children are not checked.
    missingId: {
      id = R.id.artist_bio;
      TextView artistBio = rootView.findViewById(id);
      if (artistBio == null) {
        break missingId;
      }

      id = R.id.artist_image;
      ImageView artistImage = rootView.findViewById(id);
      if (artistImage == null) {
        break missingId;
      }

      // artistName is looked up after artistImage even though it sits between the two text fields
      // in the constructor, so the lookup order and the parameter order differ.
      id = R.id.artist_name;
      TextView artistName = rootView.findViewById(id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.main_view;
      PTRScrollView mainView = rootView.findViewById(id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // The header subtree is wrapped last, only after the four plain views have all been found.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      // The root must be a RelativeLayout for this cast to succeed.
      return new FragRhapsodyBioblurbsBinding((RelativeLayout) rootView, artistBio, artistImage,
          artistName, mainView, binding_vheader);
    }
    // getResourceName turns the failing id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
