/*
 * Holds typed references to the views of the act_add_more_services_streaming_protocol_item layout,
 * a LinearLayout root with header and footer rows. Callers either inflate the layout through one
 * of the inflate methods or pass an already inflated view to bind. Both paths end in bind, which
 * looks up every child by ID and only then calls the private constructor. Since the constructor is
 * private and every field is final, an instance exists only when all ten views were resolved, and
 * its references never change afterwards.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActAddMoreServicesStreamingProtocolItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final Switch footerSwitch;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView headerEnable;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView tips;

  private ActAddMoreServicesStreamingProtocolItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout footerContainer, @NonNull ImageView footerIcon,
      @NonNull Switch footerSwitch, @NonNull TextView footerTitle,
      @NonNull RelativeLayout headerContainer, @NonNull TextView headerEnable,
      @NonNull ImageView headerIcon, @NonNull TextView headerTitle,
      @NonNull LinearLayout rootContainer, @NonNull TextView tips) {
    this.rootView = rootView;
    this.footerContainer = footerContainer;
    this.footerIcon = footerIcon;
    this.footerSwitch = footerSwitch;
    this.footerTitle = footerTitle;
    this.headerContainer = headerContainer;
    this.headerEnable = headerEnable;
    this.headerIcon = headerIcon;
    this.headerTitle = headerTitle;
    this.rootContainer = rootContainer;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAddMoreServicesStreamingProtocolItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAddMoreServicesStreamingProtocolItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params, then adds the view by hand; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.act_add_more_services_streaming_protocol_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAddMoreServicesStreamingProtocolItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the first
      // one, footerContainer before footerIcon and so on.
      id = R.id.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.footerIcon;
      ImageView footerIcon = rootView.findViewById(id);
      if (footerIcon == null) {
        break missingId;
      }

      id = R.id.footerSwitch;
      Switch footerSwitch = rootView.findViewById(id);
      if (footerSwitch == null) {
        break missingId;
      }

      id = R.id.footerTitle;
      TextView footerTitle = rootView.findViewById(id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.headerEnable;
      TextView headerEnable = rootView.findViewById(id);
      if (headerEnable == null) {
        break missingId;
      }

      id = R.id.headerIcon;
      ImageView headerIcon = rootView.findViewById(id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      // Not looked up: the root itself serves as rootContainer, and this cast throws
      // ClassCastException for a non-LinearLayout root before tips is even checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      return new ActAddMoreServicesStreamingProtocolItemBinding((LinearLayout) rootView,
          footerContainer, footerIcon, footerSwitch, footerTitle, headerContainer, headerEnable,
          headerIcon, headerTitle, rootContainer, tips);
    }
    // Reached only through a break; getResourceName turns the last assigned ID into its full
    // package:type/entry name, which ends in id/tips when tips alone was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
