/*
 * Binds the act_dev_content_muzo2 layout: a RecyclerView, three labels, an icon, several
 * RelativeLayout containers and two included layouts, each wrapped in its own binding. The inflate
 * methods turn the layout into a view tree and hand it to bind. bind resolves all eleven children
 * by ID in a fixed order and calls the private constructor only when every one exists. No public
 * field is the root itself, so the root RelativeLayout is reachable only through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ActDevContentMuzo2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Nested binding for the layout included under R.id.footer_view, created in bind from the raw
   * view found there.
   */
  @NonNull
  public final ItemPresetContentFooterLayoutBinding footerView;

  @NonNull
  public final ImageView iconPresetDel;

  @NonNull
  public final RelativeLayout rlContentHeader;

  @NonNull
  public final RelativeLayout rlPresetDel;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final RelativeLayout vcontent;

  @NonNull
  public final ItemNavigationBarBinding vheader;

  /**
   * bind only locates this RecyclerView; it sets no adapter or layout manager, so the caller has
   * to.
   */
  @NonNull
  public final RecyclerView vlist;

  private ActDevContentMuzo2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout,
      @NonNull ItemPresetContentFooterLayoutBinding footerView, @NonNull ImageView iconPresetDel,
      @NonNull RelativeLayout rlContentHeader, @NonNull RelativeLayout rlPresetDel,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull RelativeLayout vcontent, @NonNull ItemNavigationBarBinding vheader,
      @NonNull RecyclerView vlist) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.footerView = footerView;
    this.iconPresetDel = iconPresetDel;
    this.rlContentHeader = rlContentHeader;
    this.rlPresetDel = rlPresetDel;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.vcontent = vcontent;
    this.vheader = vheader;
    this.vlist = vlist;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDevContentMuzo2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDevContentMuzo2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, keeping layout params from parent; addView below
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.act_dev_content_muzo2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDevContentMuzo2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // Lookups follow field order, so when bottom_layout and vlist are both absent the message
      // names bottom_layout.
      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.footer_view;
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }
      // Bound right after the null check and before the later lookups, so an exception from inside
      // this nested bind escapes before icon_preset_del or vheader are checked.
      ItemPresetContentFooterLayoutBinding binding_footerView = ItemPresetContentFooterLayoutBinding.bind(footerView);

      id = R.id.icon_preset_del;
      ImageView iconPresetDel = rootView.findViewById(id);
      if (iconPresetDel == null) {
        break missingId;
      }

      id = R.id.rl_content_header;
      RelativeLayout rlContentHeader = rootView.findViewById(id);
      if (rlContentHeader == null) {
        break missingId;
      }

      id = R.id.rl_preset_del;
      RelativeLayout rlPresetDel = rootView.findViewById(id);
      if (rlPresetDel == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView tvLabel1 = rootView.findViewById(id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = rootView.findViewById(id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_label3;
      TextView tvLabel3 = rootView.findViewById(id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.vcontent;
      RelativeLayout vcontent = rootView.findViewById(id);
      if (vcontent == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // The second nested binding; like footerView it is built before vlist is checked.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vlist;
      RecyclerView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      // The root is cast only here, so a non-RelativeLayout root throws ClassCastException after
      // all eleven lookups succeed.
      return new ActDevContentMuzo2Binding((RelativeLayout) rootView, bottomLayout,
          binding_footerView, iconPresetDel, rlContentHeader, rlPresetDel, tvLabel1, tvLabel2,
          tvLabel3, vcontent, binding_vheader, vlist);
    }
    // id still holds the failing lookup, so getResourceName yields that view's full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
