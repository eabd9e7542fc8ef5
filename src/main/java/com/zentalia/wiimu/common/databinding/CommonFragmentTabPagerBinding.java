/*
 * View binding for the tab pager fragment layout. It exposes a LinearLayout root, two TabLayouts
 * (one fixed, one scrollable) and an XViewPager. inflate builds the tree and passes the root to
 * bind. bind finds the three children by id in that order, and the first missing one makes it
 * throw a NullPointerException with that id's resource name. The root must be a LinearLayout, or
 * the cast throws ClassCastException.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.PairingTypes;
import com.zentalia.wiimu.common.widget.XViewPager;

public final class CommonFragmentTabPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout fixedTabLayout;

  @NonNull
  public final TabLayout scrollableTabLayout;

  @NonNull
  public final XViewPager viewPager;

  private CommonFragmentTabPagerBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout fixedTabLayout, @NonNull TabLayout scrollableTabLayout,
      @NonNull XViewPager viewPager) {
    this.rootView = rootView;
    this.fixedTabLayout = fixedTabLayout;
    this.scrollableTabLayout = scrollableTabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentTabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentTabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root itself when attachToParent is true, so bind gets
    // the layout root. parent must be non-null in that case.
    View root = inflater.inflate(LayoutIds.commonFragmentTabPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentTabPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both tab layouts are required, so a layout that carries only one of them fails at bind
      // time.
      id = PairingTypes.fixedTabLayout;
      TabLayout fixedTabLayout = rootView.findViewById(id);
      if (fixedTabLayout == null) {
        break missingId;
      }

      id = PairingTypes.scrollableTabLayout;
      TabLayout scrollableTabLayout = rootView.findViewById(id);
      if (scrollableTabLayout == null) {
        break missingId;
      }

      id = PairingTypes.viewPager;
      XViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // All three lookups succeeded. The cast to LinearLayout is the last point that can fail.
      return new CommonFragmentTabPagerBinding((LinearLayout) rootView, fixedTabLayout,
          scrollableTabLayout, viewPager);
    }
    // id still holds the failed lookup. For example, a missing pager reports the viewPager id even
    // though both tab layouts were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
