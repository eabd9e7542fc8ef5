/*
 * View binding for the input dialog layout. Its fields hold the content container, an EditText,
 * the ok and no buttons, a title and a subtitle. inflate creates the tree and hands the root to
 * bind. bind resolves each child by id in a fixed order inside a labeled block. The first lookup
 * that returns null breaks out, and that id's resource name is reported in a NullPointerException.
 * The root is cast to RelativeLayout, so a root of another type throws ClassCastException.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.PairingTypes;

public final class CommonDialogInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final EditText input;

  @NonNull
  public final Button noBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private CommonDialogInputBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull EditText input, @NonNull Button noBtn,
      @NonNull Button okBtn, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.input = input;
    this.noBtn = noBtn;
    this.okBtn = okBtn;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards keeps the returned view as the
    // layout root, which bind expects. parent may be null only when attachToParent is false.
    View root = inflater.inflate(LayoutIds.commonDialogInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogInputBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and each one overwrites id first, so a failure always
    // reports the view that was not found.
    missingId: {
      id = PairingTypes.contentContainer;
      LinearLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = PairingTypes.input;
      // The text field the dialog reads from. It is a required child like the others, so a layout
      // without it fails the bind.
      EditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = PairingTypes.noBtn;
      Button noBtn = rootView.findViewById(id);
      if (noBtn == null) {
        break missingId;
      }

      id = PairingTypes.okBtn;
      Button okBtn = rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      id = PairingTypes.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = PairingTypes.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CommonDialogInputBinding((RelativeLayout) rootView, contentContainer, input, noBtn,
          okBtn, subTitle, title);
    }
    // Reached only through a break. Success returns from inside the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
