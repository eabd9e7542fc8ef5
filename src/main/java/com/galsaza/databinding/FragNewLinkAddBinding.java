/*
 * Typed holder for the seven child views of the frag_new_link_add layout plus its RelativeLayout
 * root. Inflation flows through the three-argument inflate into bind, which looks up each view by
 * id. bind stops at the first absent view; otherwise it constructs the binding with all references
 * filled. There are no included layouts and no state beyond the final view fields.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragNewLinkAddBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed to match the cast in bind.
   */
  private final RelativeLayout rootView;

  public final Button btnDevAdd;

  public final Button btnDevWifiSetting;

  public final ImageView easyLinkPwdWarnLabel;

  public final TextView txtDevAddTitle;

  public final TextView txtHintDevStatus;

  public final TextView txtSearchHint;

  public final TextView txtSearchResults;

  private FragNewLinkAddBinding(RelativeLayout rootView, Button btnDevAdd,
      Button btnDevWifiSetting, ImageView easyLinkPwdWarnLabel, TextView txtDevAddTitle,
      TextView txtHintDevStatus, TextView txtSearchHint, TextView txtSearchResults) {
    this.rootView = rootView;
    this.btnDevAdd = btnDevAdd;
    this.btnDevWifiSetting = btnDevWifiSetting;
    this.easyLinkPwdWarnLabel = easyLinkPwdWarnLabel;
    this.txtDevAddTitle = txtDevAddTitle;
    this.txtHintDevStatus = txtHintDevStatus;
    this.txtSearchHint = txtSearchHint;
    this.txtSearchResults = txtSearchResults;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is left detached and gets no
   * parent-derived layout params.
   */
  public static FragNewLinkAddBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragNewLinkAddBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false and then calling addView returns the same root in both cases. The parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_new_link_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants in a fixed order, updating id before each search so the
   * break reports the first missing view. For example, if btn_dev_wifi_setting is absent, that id
   * is reported and the later text views are never looked up.
   */
  public static FragNewLinkAddBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dev_add;
      Button btnDevAdd = rootView.findViewById(id);
      if (btnDevAdd == null) {
        break missingId;
      }

      id = R.id.btn_dev_wifi_setting;
      Button btnDevWifiSetting = rootView.findViewById(id);
      if (btnDevWifiSetting == null) {
        break missingId;
      }

      id = R.id.easy_link_pwd_warn_label;
      ImageView easyLinkPwdWarnLabel = rootView.findViewById(id);
      if (easyLinkPwdWarnLabel == null) {
        break missingId;
      }

      id = R.id.txt_dev_add_title;
      TextView txtDevAddTitle = rootView.findViewById(id);
      if (txtDevAddTitle == null) {
        break missingId;
      }

      id = R.id.txt_hint_dev_status;
      TextView txtHintDevStatus = rootView.findViewById(id);
      if (txtHintDevStatus == null) {
        break missingId;
      }

      id = R.id.txt_search_hint;
      TextView txtSearchHint = rootView.findViewById(id);
      if (txtSearchHint == null) {
        break missingId;
      }

      id = R.id.txt_search_results;
      TextView txtSearchResults = rootView.findViewById(id);
      if (txtSearchResults == null) {
        break missingId;
      }

      // The cast makes bind throw ClassCastException for a root that is not a RelativeLayout.
      return new FragNewLinkAddBinding((RelativeLayout) rootView, btnDevAdd, btnDevWifiSetting,
          easyLinkPwdWarnLabel, txtDevAddTitle, txtHintDevStatus, txtSearchHint, txtSearchResults);
    }
    // Builds the message from the resource entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
