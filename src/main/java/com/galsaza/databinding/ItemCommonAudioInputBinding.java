/*
 * Wraps the item_common_audio_input layout, exposing its RelativeLayout root, an ImageView and two
 * TextViews as typed fields. Both inflate overloads build the view tree and pass it to bind. bind
 * looks each child up in turn and either returns a complete binding or throws, naming the first id
 * it could not find.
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

public final class ItemCommonAudioInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so a binding exists only after bind has checked every view.
   */
  private ItemCommonAudioInputBinding(@NonNull RelativeLayout rootView, @NonNull ImageView more,
      @NonNull RelativeLayout rootContainer, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.more = more;
    this.rootContainer = rootContainer;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonAudioInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonAudioInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand only when asked, so a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_common_audio_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonAudioInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.more;
      ImageView more = (ImageView) rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      // rootContainer is the root cast, not looked up, so it can never be missing; it is the same
      // object that getRoot returns. A root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.subTitle;
      TextView subTitle = (TextView) rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemCommonAudioInputBinding((RelativeLayout) rootView, more, rootContainer,
          subTitle, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // lookup order is more, subTitle, title, so only the first missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
