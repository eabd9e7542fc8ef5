/*
 * View binding for the alert dialog layout. inflate builds the view tree, and bind looks up each
 * required child by id to fill the fields: the button row, the content area, the message text and
 * the two buttons. bind checks the ids in a fixed order inside a labeled block. The first missing
 * view breaks out of the block, and the resource name of that id goes into a NullPointerException.
 * The root is cast to RelativeLayout, so a root of another type throws ClassCastException.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.PairingTypes;

public final class CommonDialogAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final RelativeLayout llContent;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button noBtn;

  @NonNull
  public final Button okBtn;

  private CommonDialogAlertBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttons,
      @NonNull RelativeLayout llContent, @NonNull TextView message, @NonNull Button noBtn,
      @NonNull Button okBtn) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.llContent = llContent;
    this.message = message;
    this.noBtn = noBtn;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand when asked, so bind always gets
    // the layout's own root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.commonDialogAlert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogAlertBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the missing view's id. For
    // example, a layout without the no button reports the noBtn id.
    missingId: {
      id = PairingTypes.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = PairingTypes.llContent;
      RelativeLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = PairingTypes.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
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

      return new CommonDialogAlertBinding((RelativeLayout) rootView, buttons, llContent, message,
          noBtn, okBtn);
    }
    // Turns the id into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
