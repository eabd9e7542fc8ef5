/*
 * Wraps the item_current_playing_queue_new layout, exposing seven children: a RelativeLayout
 * container, three ImageViews including song_pic_iv, and three TextViews, together with the
 * RelativeLayout root. The inflate overloads build the tree and call bind. bind looks up all seven
 * by id inside a labeled block and breaks out at the first null. It then throws with that view's
 * resource name, so a binding it returns always has every field set.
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

import com.vifa.home.R;

public final class ItemCurrentPlayingQueueNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listDisplayViewContainer;

  @NonNull
  public final ImageView songPicIv;

  @NonNull
  public final ImageView vbeat;

  @NonNull
  public final TextView vduration;

  @NonNull
  public final ImageView vimgDel;

  @NonNull
  public final TextView vsingerName;

  @NonNull
  public final TextView vsongName;

  /**
   * Private; bind is the single creation path and only calls this after all seven lookups succeed.
   */
  private ItemCurrentPlayingQueueNewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listDisplayViewContainer, @NonNull ImageView songPicIv,
      @NonNull ImageView vbeat, @NonNull TextView vduration, @NonNull ImageView vimgDel,
      @NonNull TextView vsingerName, @NonNull TextView vsongName) {
    this.rootView = rootView;
    this.listDisplayViewContainer = listDisplayViewContainer;
    this.songPicIv = songPicIv;
    this.vbeat = vbeat;
    this.vduration = vduration;
    this.vimgDel = vimgDel;
    this.vsingerName = vsingerName;
    this.vsongName = vsongName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentPlayingQueueNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrentPlayingQueueNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root receives layout params, but attachment is left to addView
    // below, which throws if parent is null.
    View root = inflater.inflate(R.layout.item_current_playing_queue_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentPlayingQueueNewBinding bind(@NonNull View rootView) {
    // Lookup order is list_display_view_container, song_pic_iv, vbeat, vduration, vimg_del,
    // vsinger_name, vsong_name. With song_pic_iv and vimg_del both absent, id is left at
    // song_pic_iv, and only that name appears in the message.
    int id;
    missingId: {
      id = R.id.list_display_view_container;
      RelativeLayout listDisplayViewContainer = (RelativeLayout) rootView.findViewById(id);
      if (listDisplayViewContainer == null) {
        break missingId;
      }

      id = R.id.song_pic_iv;
      ImageView songPicIv = (ImageView) rootView.findViewById(id);
      if (songPicIv == null) {
        break missingId;
      }

      id = R.id.vbeat;
      ImageView vbeat = (ImageView) rootView.findViewById(id);
      if (vbeat == null) {
        break missingId;
      }

      id = R.id.vduration;
      TextView vduration = (TextView) rootView.findViewById(id);
      if (vduration == null) {
        break missingId;
      }

      id = R.id.vimg_del;
      ImageView vimgDel = (ImageView) rootView.findViewById(id);
      if (vimgDel == null) {
        break missingId;
      }

      id = R.id.vsinger_name;
      TextView vsingerName = (TextView) rootView.findViewById(id);
      if (vsingerName == null) {
        break missingId;
      }

      id = R.id.vsong_name;
      TextView vsongName = (TextView) rootView.findViewById(id);
      if (vsongName == null) {
        break missingId;
      }

      // The root is cast here rather than before the block, so a root that is not a RelativeLayout
      // is detected only after every child lookup has passed.
      return new ItemCurrentPlayingQueueNewBinding((RelativeLayout) rootView,
          listDisplayViewContainer, songPicIv, vbeat, vduration, vimgDel, vsingerName, vsongName);
    }
    // getResourceName converts the failing int id into its package:type/name form before it is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
