/*
 * Gives typed access to the views of the iheartradio_header_layout layout: a RelativeLayout root
 * with one ImageView and two Buttons. Inflate builds the tree and passes it to bind. Bind looks up
 * the three children in order and either wraps them or throws with the first missing id's name.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class IheartradioHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView vcontentHeaderImg;

  @NonNull
  public final Button vplay;

  @NonNull
  public final Button vpreset;

  private IheartradioHeaderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView vcontentHeaderImg, @NonNull Button vplay, @NonNull Button vpreset) {
    this.rootView = rootView;
    this.vcontentHeaderImg = vcontentHeaderImg;
    this.vplay = vplay;
    this.vpreset = vpreset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IheartradioHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IheartradioHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. It must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.iheartradio_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IheartradioHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id ends on the first failed lookup. For example, if vcontent_header_img and vplay resolve
    // but vpreset does not, the message names vpreset.
    missingId: {
      id = R.id.vcontent_header_img;
      ImageView vcontentHeaderImg = rootView.findViewById(id);
      if (vcontentHeaderImg == null) {
        break missingId;
      }

      id = R.id.vplay;
      // The type comes from the variable, so a view with this id that is not a Button fails with
      // ClassCastException instead of reaching the null check.
      Button vplay = rootView.findViewById(id);
      if (vplay == null) {
        break missingId;
      }

      id = R.id.vpreset;
      Button vpreset = rootView.findViewById(id);
      if (vpreset == null) {
        break missingId;
      }

      // Reached only when all three children were found. A root that is not a RelativeLayout fails
      // this cast.
      return new IheartradioHeaderLayoutBinding((RelativeLayout) rootView, vcontentHeaderImg, vplay,
          vpreset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
