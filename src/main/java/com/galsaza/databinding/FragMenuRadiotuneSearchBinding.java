/*
 * Gives typed, non-null access to the views of the frag_menu_radiotune_search layout, whose root
 * is a RelativeLayout. Both inflate overloads end in bind, which looks up every required id under
 * the root and wraps the two included sub-layouts in their own binding objects. If an id cannot be
 * found, bind throws a NullPointerException that names the first missing one. Every reference is
 * final and set once by the private constructor, so an instance comes only from inflate or bind
 * and does not change afterwards.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;

/**
 * The root stays private and is reached through getRoot, which narrows the ViewBinding return type
 * to the concrete RelativeLayout.
 */
public final class FragMenuRadiotuneSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final RelativeLayout relayoutHint;

  @NonNull
  public final RelativeLayout vcontent;

  @NonNull
  public final TextView vemptyHint;

  /**
   * Holds the binding of an included layout rather than a View, so the header's inner views are
   * reached through that object's own fields.
   */
  @NonNull
  public final ItemNavigationBarBinding vheader;

  @NonNull
  public final PTRListView vlist;

  @NonNull
  public final LinearLayout vsearchHeaderbox;

  @NonNull
  public final TextView vsearchMsg;

  @NonNull
  public final RelativeLayout vsearchToast;

  /**
   * Like vheader, this is a nested binding built from the root view of the included search box.
   */
  @NonNull
  public final ItemTtpodSearchBoxBinding vsearchbox;

  private FragMenuRadiotuneSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSearchIcon, @NonNull RelativeLayout relayoutHint,
      @NonNull RelativeLayout vcontent, @NonNull TextView vemptyHint,
      @NonNull ItemNavigationBarBinding vheader, @NonNull PTRListView vlist,
      @NonNull LinearLayout vsearchHeaderbox, @NonNull TextView vsearchMsg,
      @NonNull RelativeLayout vsearchToast, @NonNull ItemTtpodSearchBoxBinding vsearchbox) {
    this.rootView = rootView;
    this.ivSearchIcon = ivSearchIcon;
    this.relayoutHint = relayoutHint;
    this.vcontent = vcontent;
    this.vemptyHint = vemptyHint;
    this.vheader = vheader;
    this.vlist = vlist;
    this.vsearchHeaderbox = vsearchHeaderbox;
    this.vsearchMsg = vsearchMsg;
    this.vsearchToast = vsearchToast;
    this.vsearchbox = vsearchbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMenuRadiotuneSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root's layout_* attributes get no parent to resolve
    // against and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMenuRadiotuneSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while leaving the view detached; attachment, if asked for, happens just below. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.frag_menu_radiotune_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMenuRadiotuneSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup assigns id before calling findViewById, so a break out of this labeled block
    // leaves id at the view that was not found. Views are checked in this fixed order, so with two
    // missing ids only the earlier one is reported.
    missingId: {
      id = R.id.iv_search_icon;
      ImageView ivSearchIcon = rootView.findViewById(id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.relayout_hint;
      RelativeLayout relayoutHint = rootView.findViewById(id);
      if (relayoutHint == null) {
        break missingId;
      }

      id = R.id.vcontent;
      RelativeLayout vcontent = rootView.findViewById(id);
      if (vcontent == null) {
        break missingId;
      }

      id = R.id.vemptyHint;
      TextView vemptyHint = rootView.findViewById(id);
      if (vemptyHint == null) {
        break missingId;
      }

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // Binding the include's root hands the lookup of its inner views to
      // ItemNavigationBarBinding.bind, so the view found under vheader must be the root of that
      // layout.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vlist;
      PTRListView vlist = rootView.findViewById(id);
      if (vlist == null) {
        break missingId;
      }

      id = R.id.vsearch_headerbox;
      LinearLayout vsearchHeaderbox = rootView.findViewById(id);
      if (vsearchHeaderbox == null) {
        break missingId;
      }

      id = R.id.vsearch_msg;
      TextView vsearchMsg = rootView.findViewById(id);
      if (vsearchMsg == null) {
        break missingId;
      }

      id = R.id.vsearch_Toast;
      RelativeLayout vsearchToast = rootView.findViewById(id);
      if (vsearchToast == null) {
        break missingId;
      }

      id = R.id.vsearchbox;
      View vsearchbox = rootView.findViewById(id);
      if (vsearchbox == null) {
        break missingId;
      }
      ItemTtpodSearchBoxBinding binding_vsearchbox = ItemTtpodSearchBoxBinding.bind(vsearchbox);

      // The cast requires rootView to be a RelativeLayout. Any other root type throws
      // ClassCastException here, even when every id was found.
      return new FragMenuRadiotuneSearchBinding((RelativeLayout) rootView, ivSearchIcon,
          relayoutHint, vcontent, vemptyHint, binding_vheader, vlist, vsearchHeaderbox, vsearchMsg,
          vsearchToast, binding_vsearchbox);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name for the message; for example, an absent list gives a name ending in id/vlist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
