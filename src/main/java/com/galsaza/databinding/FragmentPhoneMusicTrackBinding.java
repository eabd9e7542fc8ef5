/*
 * Gives typed access to the views of the fragment_phone_music_track layout: a RelativeLayout root
 * holding a CharsSideBar, an XRecyclerView, a FrameLayout and a TextView. Both inflate overloads
 * build the tree from that layout and pass it to bind. Bind looks up each child by id and either
 * returns a binding holding all four or throws with the name of the first id it could not find.
 * Instances are immutable and can only be created through bind, so every field is non-null once a
 * caller holds one.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.widget.CharsSideBar;
import com.zentalia.wiimu.common.widget.rv.XRecyclerView;
import com.vifa.home.R;

public final class FragmentPhoneMusicTrackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CharsSideBar charSideBar;

  @NonNull
  public final XRecyclerView rv;

  @NonNull
  public final FrameLayout sideBarContainer;

  @NonNull
  public final TextView sideBarToast;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the four
   * children is null.
   */
  private FragmentPhoneMusicTrackBinding(@NonNull RelativeLayout rootView,
      @NonNull CharsSideBar charSideBar, @NonNull XRecyclerView rv,
      @NonNull FrameLayout sideBarContainer, @NonNull TextView sideBarToast) {
    this.rootView = rootView;
    this.charSideBar = charSideBar;
    this.rv = rv;
    this.sideBarContainer = sideBarContainer;
    this.sideBarToast = sideBarToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneMusicTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the root gets no layout params from a container
    // until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneMusicTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from the
    // parent without adding the view. A true flag then needs a non-null parent, because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.fragment_phone_music_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneMusicTrackBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the latest lookup, so breaking out leaves it on the first missing
    // view. For example, if charSideBar is found but rv is not, the message names rv, and
    // sideBarContainer and sideBarToast are never searched.
    missingId: {
      id = R.id.charSideBar;
      CharsSideBar charSideBar = rootView.findViewById(id);
      if (charSideBar == null) {
        break missingId;
      }

      id = R.id.rv;
      XRecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sideBarContainer;
      FrameLayout sideBarContainer = rootView.findViewById(id);
      if (sideBarContainer == null) {
        break missingId;
      }

      id = R.id.sideBarToast;
      TextView sideBarToast = rootView.findViewById(id);
      if (sideBarToast == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new FragmentPhoneMusicTrackBinding((RelativeLayout) rootView, charSideBar, rv,
          sideBarContainer, sideBarToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
