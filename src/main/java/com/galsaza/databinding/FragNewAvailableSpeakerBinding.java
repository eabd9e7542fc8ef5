/*
 * Gives typed access to the views of the frag_new_available_speaker layout, so callers hold
 * references instead of looking views up by id. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up every required child below the root, wraps the included
 * navigation bar view in its own ItemNavigationBarBinding, and passes everything to the private
 * constructor. The resulting object holds only references set once at construction and keeps no
 * other state. A layout missing any required id fails in bind with a NullPointerException naming
 * that id, rather than producing a binding with a null field.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragNewAvailableSpeakerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is typed as RelativeLayout because bind
   * casts the root to that type before construction.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout bottom;

  public final Button btnCancel;

  public final ImageView ivClose;

  public final ImageView ivLoading;

  public final RelativeLayout relayout1;

  public final RelativeLayout relayout2;

  public final RelativeLayout relayout3;

  public final RelativeLayout relayoutHeader;

  public final TextView tv1;

  public final TextView tv2;

  public final TextView tv3;

  public final TextView tvSearch;

  public final View vHeaderLine;

  public final RelativeLayout vcontent;

  /**
   * Binding of the included navigation bar rather than a raw view; the bar's own child views are
   * reached through this object's fields.
   */
  public final ItemNavigationBarBinding vheader;

  public final ListView vlist;

  /**
   * Private, so instances come only from bind after every looked-up view has been found non-null;
   * each field is assigned once and never reassigned.
   */
  private FragNewAvailableSpeakerBinding(RelativeLayout rootView, RelativeLayout bottom,
      Button btnCancel, ImageView ivClose, ImageView ivLoading, RelativeLayout relayout1,
      RelativeLayout relayout2, RelativeLayout relayout3, RelativeLayout relayoutHeader,
      TextView tv1, TextView tv2, TextView tv3, TextView tvSearch, View vHeaderLine,
      RelativeLayout vcontent, ItemNavigationBarBinding vheader, ListView vlist) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnCancel = btnCancel;
    this.ivClose = ivClose;
    this.ivLoading = ivLoading;
    this.relayout1 = relayout1;
    this.relayout2 = relayout2;
    this.relayout3 = relayout3;
    this.relayoutHeader = relayoutHeader;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvSearch = tvSearch;
    this.vHeaderLine = vHeaderLine;
    this.vcontent = vcontent;
    this.vheader = vheader;
    this.vlist = vlist;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflater cannot build layout
   * params for the root from its XML attributes, and the root stays detached.
   */
  public static FragNewAvailableSpeakerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragNewAvailableSpeakerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false for attachment and adds the root afterwards, so bind receives
    // the same root view either way. The parent is still passed so the root gets layout params
    // suited to it. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.frag_new_available_speaker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout. Lookups run in declaration order, and each
   * one writes its id into id before searching, so a failed lookup breaks out with id naming
   * exactly that view. For example, if tv_2 is absent, bind stops there and reports tv_2 without
   * ever checking tv_3 or later ids.
   */
  public static FragNewAvailableSpeakerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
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
      RelativeLayout relayout3 = rootView.findViewById(id);
      if (relayout3 == null) {
        break missingId;
      }

      id = R.id.relayout_header;
      RelativeLayout relayoutHeader = rootView.findViewById(id);
      if (relayoutHeader == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      TextView tv3 = rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.v_header_line;
      View vHeaderLine = rootView.findViewById(id);
      if (vHeaderLine == null) {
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
      // The null check comes before the nested bind, so an absent vheader is reported under its
      // own id; any requirements inside the included bar are decided by
      // ItemNavigationBarBinding.bind.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vlist;
      ListView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, which keeps
      // getRoot's narrower return type valid.
      return new FragNewAvailableSpeakerBinding((RelativeLayout) rootView, bottom, btnCancel,
          ivClose, ivLoading, relayout1, relayout2, relayout3, relayoutHeader, tv1, tv2, tv3,
          tvSearch, vHeaderLine, vcontent, binding_vheader, vlist);
    }
    // Reached only by a break. getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
