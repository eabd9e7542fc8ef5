/*
 * Binds the frag_rhapsody_artist_detail layout: three included subtrees (artist info, image header
 * and navigation header), three ViewStubs and a PTRScrollView, all under a RelativeLayout root.
 * Callers inflate through either overload or call bind on an existing root. bind wraps the three
 * included subtrees as nested bindings first and then checks the stubs and the scroller. The
 * object is built only when all seven lookups succeed; otherwise an exception names the first
 * absent id.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;

public final class FragRhapsodyArtistDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RhapsodyHeader2LayoutBinding artistInfo;

  @NonNull
  public final RhapsodyHeaderLayoutBinding imageHeader;

  @NonNull
  public final ItemNavigationBarBinding vheader;

  @NonNull
  public final ViewStub viewstubTopTracks;

  @NonNull
  public final ViewStub viewstubViewAllAlbums;

  @NonNull
  public final ViewStub viewstubViewSimilarArtists;

  /**
   * Scroll container from the pull-to-refresh library; it must be that exact type under this id,
   * or the lookup fails with ClassCastException.
   */
  @NonNull
  public final PTRScrollView vscroller;

  private FragRhapsodyArtistDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RhapsodyHeader2LayoutBinding artistInfo,
      @NonNull RhapsodyHeaderLayoutBinding imageHeader,
      @NonNull ItemNavigationBarBinding vheader, @NonNull ViewStub viewstubTopTracks,
      @NonNull ViewStub viewstubViewAllAlbums, @NonNull ViewStub viewstubViewSimilarArtists,
      @NonNull PTRScrollView vscroller) {
    this.rootView = rootView;
    this.artistInfo = artistInfo;
    this.imageHeader = imageHeader;
    this.vheader = vheader;
    this.viewstubTopTracks = viewstubTopTracks;
    this.viewstubViewAllAlbums = viewstubViewAllAlbums;
    this.viewstubViewSimilarArtists = viewstubViewSimilarArtists;
    this.vscroller = vscroller;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRhapsodyArtistDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRhapsodyArtistDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached to it, so the parent's layout params are used.
    // addView runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_rhapsody_artist_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRhapsodyArtistDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a null result breaks out with the right id for
    // the message; the remaining lookups are skipped.
    missingId: {
      id = R.id.artist_info;
      View artistInfo = rootView.findViewById(id);
      if (artistInfo == null) {
        break missingId;
      }
      RhapsodyHeader2LayoutBinding binding_artistInfo = RhapsodyHeader2LayoutBinding.bind(artistInfo);

      id = R.id.image_header;
      View imageHeader = rootView.findViewById(id);
      if (imageHeader == null) {
        break missingId;
      }
      RhapsodyHeaderLayoutBinding binding_imageHeader = RhapsodyHeaderLayoutBinding.bind(imageHeader);

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // This header uses ItemNavigationBarBinding, a different nested binding type from the Muzo2
      // header used by the remote-control screens.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.viewstub_top_tracks;
      // A ViewStub is found only while it is still in the hierarchy. If bind runs on a root whose
      // stub has already been inflated, this lookup returns null and bind throws.
      ViewStub viewstubTopTracks = rootView.findViewById(id);
      if (viewstubTopTracks == null) {
        break missingId;
      }

      id = R.id.viewstub_view_all_albums;
      ViewStub viewstubViewAllAlbums = rootView.findViewById(id);
      if (viewstubViewAllAlbums == null) {
        break missingId;
      }

      id = R.id.viewstub_view_similar_artists;
      ViewStub viewstubViewSimilarArtists = rootView.findViewById(id);
      if (viewstubViewSimilarArtists == null) {
        break missingId;
      }

      id = R.id.vscroller;
      PTRScrollView vscroller = rootView.findViewById(id);
      if (vscroller == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; nested bindings and stubs are passed in
      // constructor order.
      return new FragRhapsodyArtistDetailBinding((RelativeLayout) rootView, binding_artistInfo,
          binding_imageHeader, binding_vheader, viewstubTopTracks, viewstubViewAllAlbums,
          viewstubViewSimilarArtists, vscroller);
    }
    // The message carries the resource name of the id that was being looked up when the block was
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
