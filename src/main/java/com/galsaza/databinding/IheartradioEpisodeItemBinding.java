/*
 * Gives typed access to the views of the iheartradio_episode_item layout: a RelativeLayout root
 * with three TextViews and a nested RelativeLayout. Inflate builds the tree and hands it to bind.
 * Bind resolves the four children by id in a fixed order and throws with the name of the first id
 * not found. A successful bind yields an immutable binding whose fields are all non-null.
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

public final class IheartradioEpisodeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final RelativeLayout layoutEpisode;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private IheartradioEpisodeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView duration, @NonNull RelativeLayout layoutEpisode,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.duration = duration;
    this.layoutEpisode = layoutEpisode;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IheartradioEpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The two-argument form passes a null parent and false, so the root is built detached and
   * without container layout params.
   */
  @NonNull
  public static IheartradioEpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.iheartradio_episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IheartradioEpisodeItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run duration, layout_episode, subtitle, title. If duration is found but
    // layout_episode is not, the message names layout_episode.
    missingId: {
      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      // findViewById also matches the view it is called on. If the root itself carried
      // layout_episode, this field would be the same object as rootView.
      id = R.id.layout_episode;
      RelativeLayout layoutEpisode = rootView.findViewById(id);
      if (layoutEpisode == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new IheartradioEpisodeItemBinding((RelativeLayout) rootView, duration, layoutEpisode,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
