/*
 * Wraps the act_biography layout, whose RelativeLayout root is exposed both through getRoot and as
 * vcontent, together with a pull-to-refresh scroller, a text view and an included navigation bar.
 * The inflate methods create the view tree and defer to bind, which resolves the children and
 * constructs the binding only if all of them are present.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;

public final class ActBiographyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout vcontent;

  /**
   * A nested binding rather than a view, built in bind from the included header's view by
   * ItemNavigationBarBinding.bind.
   */
  @NonNull
  public final ItemNavigationBarBinding vheader;

  @NonNull
  public final PTRScrollView vscroller;

  @NonNull
  public final TextView vtxt1;

  private ActBiographyBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout vcontent,
      @NonNull ItemNavigationBarBinding vheader, @NonNull PTRScrollView vscroller,
      @NonNull TextView vtxt1) {
    this.rootView = rootView;
    this.vcontent = vcontent;
    this.vheader = vheader;
    this.vscroller = vscroller;
    this.vtxt1 = vtxt1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBiographyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBiographyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens on the next
    // line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_biography, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBiographyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // The root cast comes before any lookup, so a non-RelativeLayout root fails with
      // ClassCastException rather than with the missing-view error.
      RelativeLayout vcontent = (RelativeLayout) rootView;

      id = R.id.vheader;
      View vheader = rootView.findViewById(id);
      if (vheader == null) {
        break missingId;
      }
      // Runs only after vheader was found; an exception thrown inside this nested bind propagates
      // straight out instead of reaching the missing-ID message below.
      ItemNavigationBarBinding binding_vheader = ItemNavigationBarBinding.bind(vheader);

      id = R.id.vscroller;
      PTRScrollView vscroller = rootView.findViewById(id);
      if (vscroller == null) {
        break missingId;
      }

      id = R.id.vtxt1;
      TextView vtxt1 = rootView.findViewById(id);
      if (vtxt1 == null) {
        break missingId;
      }

      return new ActBiographyBinding((RelativeLayout) rootView, vcontent, binding_vheader, vscroller,
          vtxt1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
