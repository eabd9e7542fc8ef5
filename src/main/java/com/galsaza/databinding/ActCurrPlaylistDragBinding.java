/*
 * Binds the act_curr_playlist_drag layout, which holds two lists, one of them a DragSortListView,
 * along with buttons, text views, an image, separator views, nested containers and an included
 * navigation bar. The inflate methods build the tree and hand it to bind. bind resolves fourteen
 * children by ID in a fixed order and builds the binding only if all of them are found. The
 * RelativeLayout root appears twice, as the private rootView returned by getRoot and as the public
 * vparentview.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.views.view.dslv.back.DragSortListView;
import com.vifa.home.R;

public final class ActCurrPlaylistDragBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final DragSortListView dslvList;

  @NonNull
  public final TextView emtpyTextview;

  @NonNull
  public final ImageView ivMode;

  @NonNull
  public final RelativeLayout relayout1;

  @NonNull
  public final RelativeLayout relayout2;

  /**
   * Typed LinearLayout, unlike relayout1 and relayout2; if the layout's element for this ID has
   * another type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout relayout3;

  @NonNull
  public final TextView tvNum;

  /**
   * A nested binding built from the included view, not the raw View found under R.id.vheader.
   */
  @NonNull
  public final ItemNavigationBarBinding vheader;

  @NonNull
  public final RelativeLayout vheader2;

  /**
   * Typed as plain View, so a view of any class under this ID satisfies the lookup, and likewise
   * for vline2.
   */
  @NonNull
  public final View vline1;

  @NonNull
  public final View vline2;

  @NonNull
  public final ListView vlist;

  @NonNull
  public final RelativeLayout vparentview;

  private ActCurrPlaylistDragBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnEdit, @NonNull DragSortListView dslvList,
      @NonNull TextView emtpyTextview, @NonNull ImageView ivMode,
      @NonNull RelativeLayout relayout1, @NonNull RelativeLayout relayout2,
      @NonNull LinearLayout relayout3, @NonNull TextView tvNum,
      @NonNull ItemNavigationBarBinding vheader, @NonNull RelativeLayout vheader2,
      @NonNull View vline1, @NonNull View vline2, @NonNull ListView vlist,
      @NonNull RelativeLayout vparentview) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnEdit = btnEdit;
    this.dslvList = dslvList;
    this.emtpyTextview = emtpyTextview;
    this.ivMode = ivMode;
    this.relayout1 = relayout1;
    this.relayout2 = relayout2;
    this.relayout3 = relayout3;
    this.tvNum = tvNum;
    this.vheader = vheader;
    this.vheader2 = vheader2;
    this.vline1 = vline1;
    this.vline2 = vline2;
    this.vlist = vlist;
    this.vparentview = vparentview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCurrPlaylistDragBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCurrPlaylistDragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only lends layout params; attaching by hand
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.act_curr_playlist_drag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCurrPlaylistDragBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // Each step sets id before its lookup, so on failure id names exactly the view not found;
      // with dslvList and vlist both absent the message names dslvList.
      id = R.id.btn_clear;
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.dslvList;
      DragSortListView dslvList = rootView.findViewById(id);
      if (dslvList == null) {
        break missingId;
      }

      id = R.id.emtpy_textview;
      TextView emtpyTextview = rootView.findViewById(id);
      if (emtpyTextview == null) {
        break missingId;
      }

      id = R.id.iv_mode;
      ImageView ivMode = rootView.findViewById(id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.relayout1;
      RelativeLayout relayout1 = rootView.findViewById(id);
      if (relayout1 == null) {
        break missingId;
      }

      id = R.id.relayout2;
      RelativeLayout relayout2 = rootView.findViewById(id);
      if (relayout2 == null) {
        break missingId;
      }

      id = R.id.relayout3;
      LinearLayout relayout3 = rootView.findViewById(id);
      if (relayout3 == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // Built right after the null check; an exception from inside the nested bind escapes
      // directly and skips the missing-ID message.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vheader2;
      RelativeLayout vheader2 = rootView.findViewById(id);
      if (vheader2 == null) {
        break missingId;
      }

      id = R.id.vline1;
      View vline1 = rootView.findViewById(id);
      if (vline1 == null) {
        break missingId;
      }

      id = R.id.vline2;
      View vline2 = rootView.findViewById(id);
      if (vline2 == null) {
        break missingId;
      }

      id = R.id.vlist;
      ListView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      // Not a lookup: the root doubles as vparentview, and this cast runs only after all fourteen
      // ID checks have passed.
      RelativeLayout vparentview = (RelativeLayout) rootView;

      return new ActCurrPlaylistDragBinding((RelativeLayout) rootView, btnClear, btnEdit, dslvList,
          emtpyTextview, ivMode, relayout1, relayout2, relayout3, tvNum, binding_vheader, vheader2,
          vline1, vline2, vlist, vparentview);
    }
    // Converts the int ID into its resource name for the message, for example an entry ending in
    // id/vline2 when that view alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
