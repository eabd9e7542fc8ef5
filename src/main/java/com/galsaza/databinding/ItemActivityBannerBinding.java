/*
 * Binds the twelve child views of the item_activity_banner layout to typed fields: four images,
 * two nested RelativeLayouts and six text views. inflate creates the tree from that layout and
 * passes its root to bind, or a caller can call bind on a root it already holds. bind looks up
 * each child by id in a fixed order, stops at the first one it cannot find and throws, so a
 * returned binding has every field set. Unlike the about-device item bindings, no field here is an
 * alias of the root: each child comes from its own findViewById call.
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

public final class ItemActivityBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivActivityLogo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGoodsLogo;

  @NonNull
  public final ImageView ivShopLink;

  @NonNull
  public final RelativeLayout rlDiscountContainer;

  /**
   * Found by id like the other children rather than cast from the root, so the layout must contain
   * a view with the rootContainer id. findViewById also checks the view it is called on, so this
   * could be the root itself if the root carries that id.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView tvDateRange;

  @NonNull
  public final TextView tvDiscountPrice;

  @NonNull
  public final TextView tvDiscountState;

  @NonNull
  public final TextView tvGoodsName;

  @NonNull
  public final TextView tvOriginPrice;

  @NonNull
  public final TextView tvTimeRange;

  /**
   * Private, so the twelve child references are always set by bind after each one was checked.
   */
  private ItemActivityBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivActivityLogo, @NonNull ImageView ivClose, @NonNull ImageView ivGoodsLogo,
      @NonNull ImageView ivShopLink, @NonNull RelativeLayout rlDiscountContainer,
      @NonNull RelativeLayout rootContainer, @NonNull TextView tvDateRange,
      @NonNull TextView tvDiscountPrice, @NonNull TextView tvDiscountState,
      @NonNull TextView tvGoodsName, @NonNull TextView tvOriginPrice,
      @NonNull TextView tvTimeRange) {
    this.rootView = rootView;
    this.ivActivityLogo = ivActivityLogo;
    this.ivClose = ivClose;
    this.ivGoodsLogo = ivGoodsLogo;
    this.ivShopLink = ivShopLink;
    this.rlDiscountContainer = rlDiscountContainer;
    this.rootContainer = rootContainer;
    this.tvDateRange = tvDateRange;
    this.tvDiscountPrice = tvDiscountPrice;
    this.tvDiscountState = tvDiscountState;
    this.tvGoodsName = tvGoodsName;
    this.tvOriginPrice = tvOriginPrice;
    this.tvTimeRange = tvTimeRange;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the banner's root rather than the parent, which is the
    // tree bind needs to search. A non-null parent still shapes the layout params. If
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_activity_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each of the twelve lookups can break out with id holding its own id, and the code after the
    // block reports that id. Only when all twelve succeed is the constructor reached.
    missingId: {
      // The lookups go from iv_activity_logo to tv_time_range, and this order decides which id is
      // reported when several are absent. For example, if both iv_shop_link and tv_goods_name are
      // missing, the fourth lookup breaks first and the message names iv_shop_link.
      id = R.id.iv_activity_logo;
      ImageView ivActivityLogo = rootView.findViewById(id);
      if (ivActivityLogo == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_goods_logo;
      ImageView ivGoodsLogo = rootView.findViewById(id);
      if (ivGoodsLogo == null) {
        break missingId;
      }

      id = R.id.iv_shop_link;
      ImageView ivShopLink = rootView.findViewById(id);
      if (ivShopLink == null) {
        break missingId;
      }

      id = R.id.rl_discount_container;
      RelativeLayout rlDiscountContainer = rootView.findViewById(id);
      if (rlDiscountContainer == null) {
        break missingId;
      }

      // The search starts at the root and covers its whole subtree, so a view with this id nested
      // at any depth satisfies the check.
      id = R.id.rootContainer;
      RelativeLayout rootContainer = rootView.findViewById(id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = rootView.findViewById(id);
      if (tvDateRange == null) {
        break missingId;
      }

      id = R.id.tv_discount_price;
      TextView tvDiscountPrice = rootView.findViewById(id);
      if (tvDiscountPrice == null) {
        break missingId;
      }

      id = R.id.tv_discount_state;
      TextView tvDiscountState = rootView.findViewById(id);
      if (tvDiscountState == null) {
        break missingId;
      }

      id = R.id.tv_goods_name;
      TextView tvGoodsName = rootView.findViewById(id);
      if (tvGoodsName == null) {
        break missingId;
      }

      id = R.id.tv_origin_price;
      TextView tvOriginPrice = rootView.findViewById(id);
      if (tvOriginPrice == null) {
        break missingId;
      }

      id = R.id.tv_time_range;
      TextView tvTimeRange = rootView.findViewById(id);
      if (tvTimeRange == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a RelativeLayout passes every
      // lookup and then throws ClassCastException at this line.
      return new ItemActivityBannerBinding((RelativeLayout) rootView, ivActivityLogo, ivClose,
          ivGoodsLogo, ivShopLink, rlDiscountContainer, rootContainer, tvDateRange,
          tvDiscountPrice, tvDiscountState, tvGoodsName, tvOriginPrice, tvTimeRange);
    }
    // Converts the failing id to its resource name, so the exception message names the view that
    // was not found instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
