/*
 * Binds the frag_music_folder_playing_details layout, with a FrameLayout root, to ten typed
 * fields, one of which is a nested binding for the included navigation header. inflate builds the
 * tree and passes it to bind. bind finds each view by id under the root, builds the nested binding
 * from the header's root, and passes everything to the private constructor. The first id that is
 * absent stops the process with a NullPointerException naming it.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragMusicFolderPlayingDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvLocalSinger;

  @NonNull
  public final TextView tvLocalSong;

  @NonNull
  public final TextView tvLocalSpecial;

  /**
   * Despite the tv prefix, this field is an ImageView, and the view under tv_select_line must be
   * one.
   */
  @NonNull
  public final ImageView tvSelectLine;

  @NonNull
  public final LinearLayout vTabLayout;

  /**
   * A nested binding rather than a View, so the header's inner views are reached through its own
   * fields.
   */
  @NonNull
  public final ItemNavigationBarBinding vheader;

  /**
   * A plain android.widget.ListView.
   */
  @NonNull
  public final ListView vlist;

  @NonNull
  public final LinearLayout vmusicTabSinger;

  @NonNull
  public final LinearLayout vmusicTabSong;

  @NonNull
  public final LinearLayout vmusicTabSpecial;

  private FragMusicFolderPlayingDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvLocalSinger, @NonNull TextView tvLocalSong,
      @NonNull TextView tvLocalSpecial, @NonNull ImageView tvSelectLine,
      @NonNull LinearLayout vTabLayout, @NonNull ItemNavigationBarBinding vheader,
      @NonNull ListView vlist, @NonNull LinearLayout vmusicTabSinger,
      @NonNull LinearLayout vmusicTabSong, @NonNull LinearLayout vmusicTabSpecial) {
    this.rootView = rootView;
    this.tvLocalSinger = tvLocalSinger;
    this.tvLocalSong = tvLocalSong;
    this.tvLocalSpecial = tvLocalSpecial;
    this.tvSelectLine = tvSelectLine;
    this.vTabLayout = vTabLayout;
    this.vheader = vheader;
    this.vlist = vlist;
    this.vmusicTabSinger = vmusicTabSinger;
    this.vmusicTabSong = vmusicTabSong;
    this.vmusicTabSpecial = vmusicTabSpecial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMusicFolderPlayingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMusicFolderPlayingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent; the optional addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.frag_music_folder_playing_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMusicFolderPlayingDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup records its id first, so a break leaves id at the missing view. The order runs
    // from tv_local_singer to vmusic_tab_special, and only the earliest missing id is reported.
    missingId: {
      id = R.id.tv_local_singer;
      TextView tvLocalSinger = rootView.findViewById(id);
      if (tvLocalSinger == null) {
        break missingId;
      }

      id = R.id.tv_local_song;
      TextView tvLocalSong = rootView.findViewById(id);
      if (tvLocalSong == null) {
        break missingId;
      }

      id = R.id.tv_local_special;
      TextView tvLocalSpecial = rootView.findViewById(id);
      if (tvLocalSpecial == null) {
        break missingId;
      }

      id = R.id.tv_select_line;
      ImageView tvSelectLine = rootView.findViewById(id);
      if (tvSelectLine == null) {
        break missingId;
      }

      id = R.id.vTabLayout;
      LinearLayout vTabLayout = rootView.findViewById(id);
      if (vTabLayout == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // ItemNavigationBarBinding.bind receives the view found under vheader and resolves the
      // header's inner views from it, so that view must be the included layout's root.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vlist;
      ListView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      id = R.id.vmusic_tab_singer;
      LinearLayout vmusicTabSinger = rootView.findViewById(id);
      if (vmusicTabSinger == null) {
        break missingId;
      }

      id = R.id.vmusic_tab_song;
      LinearLayout vmusicTabSong = rootView.findViewById(id);
      if (vmusicTabSong == null) {
        break missingId;
      }

      id = R.id.vmusic_tab_special;
      LinearLayout vmusicTabSpecial = rootView.findViewById(id);
      if (vmusicTabSpecial == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though every
      // id was found.
      return new FragMusicFolderPlayingDetailsBinding((FrameLayout) rootView, tvLocalSinger,
          tvLocalSong, tvLocalSpecial, tvSelectLine, vTabLayout, binding_vheader, vlist,
          vmusicTabSinger, vmusicTabSong, vmusicTabSpecial);
    }
    // Only reachable through a break; getResourceName converts the int id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
